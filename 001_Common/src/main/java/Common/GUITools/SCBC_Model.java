/*
 * Combo box model whose items come from the given AlphaSortedVector, passed to
 * DefaultComboBoxModel.
 */
package Common.GUITools;

import Common.Tools.AlphaSortedVector;

import javax.swing.DefaultComboBoxModel;

public class SCBC_Model extends DefaultComboBoxModel {
    public SCBC_Model(AlphaSortedVector asv) {
        super(asv);
    }
}
