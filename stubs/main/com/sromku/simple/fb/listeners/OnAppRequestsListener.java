/** Stand-in for Simple Facebook's app-requests listener: receives the list of pending requests. */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.AppRequest;

import java.util.List;

public class OnAppRequestsListener extends OnActionListener<List<AppRequest>> {
}
