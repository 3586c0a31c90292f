/*
 * Stand-in for the ir.mirrajabi.searchdialog search dialog, which the registry does not serve:
 * receives the item picked in the dialog, with its position in the filtered list.
 */
package ir.mirrajabi.searchdialog.core;

public interface SearchResultListener<T> {

    void onSelected(BaseSearchDialogCompat<?> dialog, T item, int position);
}
