/*
 * Which option the zone-or-guarding dialog holds; it stays None until one of its radio buttons is
 * checked.
 */
package com.almevia.pnparent.dialogs;

enum ChoiceType {
    None,
    Zone,
    Guarding
}
