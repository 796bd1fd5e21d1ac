/** Stand-in for Simple Facebook's delete listener: completes with no result. */
package com.sromku.simple.fb.listeners;

public class OnDeleteListener extends OnActionListener<Void> {
}
