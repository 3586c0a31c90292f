/*
 * Stand-in for the ir.mirrajabi.searchdialog search dialog, which the registry does not serve:
 * an item that the dialog lists and filters by its title.
 */
package ir.mirrajabi.searchdialog.core;

public interface Searchable {

    String getTitle();
}
