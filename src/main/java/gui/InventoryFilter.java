package gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the tab-separated inventory files (*.txt) in the inventory editor's chooser.
 */
class InventoryFilter extends FileFilter {

    public boolean accept(File f) {
        // Folders pass so the chooser can browse into them; the extension test ignores case.
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".txt");
    }

    public String getDescription() {
        return "Inventory files (*.txt)";
    }
}
