/*
 * Empty abstract base that UI events extend; it adds no state.
 */
package com.melviria.wedsocial.event.ui;

public abstract class UiEvent {
}
