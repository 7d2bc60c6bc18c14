/*
 * Tree node that shows one name but can keep another. A String serves as both names, and a
 * two-element list gives the display name first, then the real name.
 */
package de.belvivia.encrypter.views;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class ResultNode extends DefaultMutableTreeNode{

	private String realFileName;

	public ResultNode(Object obj) {
		init(obj);
	}

	public String getRealFileName() {
		return realFileName == null ? toString() : realFileName; 
	}

	private void init(Object obj){
		if(obj instanceof String){
			setUserObject(obj);
		} else{
			setUserObject(((ArrayList)obj).get(0));
			realFileName = (String) ((ArrayList)obj).get(1);
		}
	}


}
