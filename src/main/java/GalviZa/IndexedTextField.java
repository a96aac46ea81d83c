/*
 * Swing text field tagged with a public int index given at construction.
 */
package GalviZa;

import javax.swing.JTextField;

class IndexedTextField extends JTextField {
    public int index;

    public IndexedTextField(int i) {
        index = i;
    }
}
