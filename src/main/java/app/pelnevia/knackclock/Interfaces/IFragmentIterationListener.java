/*
 * Single callback that asks the implementer to show or hide the drawer toggle.
 */
package app.pelnevia.knackclock.Interfaces;

public interface IFragmentIterationListener {
    void showDrawerToggle(boolean show);
}
