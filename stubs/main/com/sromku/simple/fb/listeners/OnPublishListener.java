/** Stand-in for Simple Facebook's publish listener: completes with the new post id. */
package com.sromku.simple.fb.listeners;

public class OnPublishListener extends OnActionListener<String> {
}
