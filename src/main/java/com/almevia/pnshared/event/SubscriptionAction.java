/*
 * Three kinds of subscription change: add, remove, or both at once.
 */
package com.almevia.pnshared.event;

public enum SubscriptionAction {
    Add,
    Remove,
    Both
}
