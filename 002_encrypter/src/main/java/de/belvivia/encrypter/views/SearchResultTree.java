/*
 * Builds and shows a tree from a list of paths split on the file separator. createTree makes a
 * fresh root and inserts each path. Matching nodes are reused by real name and the rest is
 * appended as a chain. It then prunes "." children, installs the new model and expands every
 * branch that holds a leaf. Until createTree runs, the tree shows only a root labelled with the
 * constructor text.
 */
package de.belvivia.encrypter.views;

import de.belvivia.encrypter.processors.EncoderDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class SearchResultTree extends JTree {

	private final String treeRootText;

	public SearchResultTree(String treeRootText) {
		this.treeRootText = treeRootText;
		init();
	}

	private void init() {
		ResultNode root = new ResultNode(treeRootText);
		setModel(new DefaultTreeModel(root));
	}

	/**
	 * The old model is replaced, not extended, so each call shows only the given content under
	 * rootTitel.
	 */
	public void createTree(ArrayList<String> content, String rootTitel) {
		ResultNode root = new ResultNode(rootTitel);
		if(!content.isEmpty()) {
			for(String entry : content){
				insert(root, entry);
			}
		}
		removeNotNeededDots(root);
		setModel(new DefaultTreeModel(root));
		expandTree(root);
	}

	/**
	 * Acts only on nodes with more than one child. It removes the first child whose user object
	 * equals "." and then recurses into non-leaf children. For example, children [".", "a"] become
	 * ["a"], but a node whose only child is "." keeps it.
	 */
	private void removeNotNeededDots(ResultNode n) {
		if(!n.isLeaf() && n.getChildCount() > 1) {
			int inx = 0;
			while(inx < n.getChildCount() && !((ResultNode)n.getChildAt(inx)).getUserObject().equals(".")) {
				inx++;
			}
			if(inx < n.getChildCount()) {
				n.remove(inx);
			}
			inx = 0;
			while(inx < n.getChildCount()){
				if(!n.getChildAt(inx).isLeaf()) {
					removeNotNeededDots((ResultNode)n.getChildAt(inx));
				}
				inx++;
			}
		}
	}

	/**
	 * Splits the entry on File.separator and walks existing children by real name. Once no child
	 * matches, it appends the remaining parts as a chain. The last part gets its display name from
	 * the full path, and each encrypted folder from its own part of it.
	 */
	private void insert(ResultNode root, String entry) {
		// Splits "a/b/c" (with "/" as separator) into [a, b, c]. A leading separator gives an
		// empty first part, and a trailing one adds nothing.
		ArrayList<String> parts = new ArrayList<>();
		String path = entry;
		while(!entry.isEmpty()){
			if(entry.contains(File.separator)) {
				parts.add(entry.substring(0, entry.indexOf(File.separator)));
				entry = entry.substring(entry.indexOf(File.separator)+1);
			} else{
				parts.add(entry);
				entry = "";
			}
		}

		ResultNode n = root;
		int i = 0;
		while(i < parts.size()){
			String part = parts.get(i);
			// A node without children cannot match, so the remaining parts are appended directly.
			if(n.getChildCount() <= 0) {
				for(int j = i; j < parts.size(); j++) {
					ResultNode m;
					if(j == parts.size()-1) {
						ArrayList<String> both = new ArrayList<>();
						both.add(EncoderDecoder.getFileName(path));
						both.add(parts.get(j));
						m = new ResultNode(both);
					} else
						if(parts.get(j).startsWith("abd4fccg32")){
							ArrayList<String> both = new ArrayList<>();
							both.add(EncoderDecoder.getFolderName(path, parts.get(j)));
							both.add(parts.get(j));
							m = new ResultNode(both);
						} else{
							m = new ResultNode(parts.get(j));
						}
					n.add(m);
					n = m;
				}
				break;
			}
			ResultNode nn = null;
			Enumeration e = n.children();
			while(e.hasMoreElements()) {
				ResultNode child = (ResultNode)e.nextElement();
				// Matching uses the real name, so list-built nodes compare on their stored part
				// rather than their display name. If several children match, the last one wins.
				if(child.getRealFileName().equals(part)) {
					nn = child;
				}
			}
			if(nn != null) {
				n = nn;
				i++;
			} else{
				for(int j = i; j < parts.size(); j++) {
					ResultNode m;
					if(j == parts.size()-1) {
						ArrayList<String> both = new ArrayList<>();
						both.add(EncoderDecoder.getFileName(path));
						both.add(parts.get(j));
						m = new ResultNode(both);
					} else
						if(parts.get(j).startsWith("abd4fccg32")){
							ArrayList<String> both = new ArrayList<>();
							both.add(EncoderDecoder.getFolderName(path, parts.get(j)));
							both.add(parts.get(j));
							m = new ResultNode(both);
						} else{
							m = new ResultNode(parts.get(j));
						}
					n.add(m);
					n = m;
				}
				break;
			}
		}
	}

	/**
	 * Leaves are collected first, and then the path to each leaf's parent is expanded. A leaf
	 * directly under the root expands just the root.
	 */
	private void expandTree(ResultNode root) {
		ArrayList<ResultNode> allLeafs = new ArrayList<>();
		collect(root, allLeafs);
		ArrayList<TreePath> allPaths = new ArrayList<>();
		for(ResultNode n : allLeafs) {
			allPaths.add(getPath(n));
		}
		for(TreePath p : allPaths) {
			expandPath(p);
		}
	}

	private void collect(ResultNode p, ArrayList<ResultNode> allLeafs) {
		Enumeration e = p.children();
		while(e.hasMoreElements()) {
			ResultNode n = (ResultNode)e.nextElement();
			if(n.isLeaf()) {
				// "." leaves left by the pruning are not expanded.
				if(!n.getRealFileName().equals(".")) {
					allLeafs.add(n);
				}
			} else{
				collect(n, allLeafs);
			}
		}
	}

	/**
	 * The returned path starts at the root and ends at the node's parent, not the node itself. It
	 * is null for a null node or a node without a parent.
	 */
	public static TreePath getPath(ResultNode treeNode) {
		List<Object> nodes = new ArrayList<>();
		if(treeNode != null) {
			treeNode = (ResultNode)treeNode.getParent();
			while(treeNode != null) {
				nodes.add(0, treeNode);
				treeNode = (ResultNode)treeNode.getParent();
			}
		}
		return nodes.isEmpty() ? null : new TreePath(nodes.toArray());
	}

}
