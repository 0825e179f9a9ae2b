/*
 * Lets code obtain the inventory table model from its holder.
 */
package gui;

interface InventoryListHolder {

    InventoryTableModel getInventoryList();

    }
