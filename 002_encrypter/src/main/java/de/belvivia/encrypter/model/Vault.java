/*
 * Holds one vault's settings: a display name, where the vault is stored, its working folders, and
 * open and inconsistent flags. buildCommonWorkspaceRoot derives the deepest folder that all
 * working folders share, and isWorkspaceEmpty reads that derived root, so the root must be built
 * first. Two vaults are equal when their name and storage location match, and hashCode uses the
 * same two fields. toString shows the open or closed wording that setWordings supplies.
 */
package de.belvivia.encrypter.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class Vault implements Serializable {

    static final long serialVersionUID = -7867512000981287500L;
    
    public static final String FOLDER_REFERENCE_FILE="1b0c3870163c7803b22bc5ca68189322";
    private String name;
    private String vaultLocation;
    /**
     * getWorkingLocations returns this list itself, so callers add locations straight into the
     * vault.
     */
    private ArrayList<String> workingLocations = new ArrayList<>();
    private String commonWorkspaceRoot=null;
    private boolean open = true;
    private boolean inconsistent = false;
    private String openWording;
    private String closedWording;

    // ********************************************************************* constructors & access methods
    public Vault(String name) {
        this.name=name;
    }

    /**
     * @return the vaultLocation
     */
    public String getVaultLocation() {
        return vaultLocation;
    }

    /**
     * @param vaultLocation the vaultLocation to set
     */
    public void setVaultLocation(String vaultLocation) {
        this.vaultLocation = vaultLocation;
    }

    /**
     * @return the workingLocations
     */
    public ArrayList<String> getWorkingLocations() {
        if(workingLocations==null){
            workingLocations = new ArrayList<>();
        }
        return workingLocations;
    }

    /**
     * @return the workingMediaRoot
     */
    public String getWorkingMediaRoot() {
        // Takes the first three characters of the first location, so "C:\data\" gives "C:\"; it
        // throws if no location is set.
        return getWorkingLocations().get(0).substring(0, 3);
    }

    /**
     * @return the commonWorkspaceRoot
     */
    public String getCommonWorkspaceRoot() {
        return commonWorkspaceRoot;
    }

    /**
     * Walks both paths one separator-ended segment at a time and keeps the longest prefix on which
     * they agree. With "\" as the separator, "C:\a\b\" and "C:\a\c\" match on "C:\" and then on
     * "C:\a\", differ on the third segment, and give "C:\a\".
     */
    public static String getCommon(String s1, String s2) {
        String cm="";
        String p1="";
        String p2="";
        while (p1.equals(p2) && !s1.isEmpty() && !s2.isEmpty()) {
            cm=p1;
            p1+=s1.substring(0, s1.indexOf(File.separator)+1);
            s1=s1.substring(s1.indexOf(File.separator)+1);
            p2+=s2.substring(0, s2.indexOf(File.separator)+1);
            s2=s2.substring(s2.indexOf(File.separator)+1);
        }
        // Covers two strings that run out together with every segment equal, so an identical pair
        // returns the whole path.
        if(p1.equals(p2)){ cm=p1;}
        return cm;
    }

    void buildCommonWorkspaceRoot() {
        // find the common root of all locations
        commonWorkspaceRoot=getWorkingLocations().get(0);
        // With a single location the root is its parent folder: "C:\a\b\" loses its trailing
        // separator and is then cut after the last separator, giving "C:\a\".
        if(getWorkingLocations().size()==1){
            commonWorkspaceRoot=commonWorkspaceRoot.substring(0,commonWorkspaceRoot.length()-1);
            commonWorkspaceRoot=commonWorkspaceRoot.substring(0,commonWorkspaceRoot.lastIndexOf(File.separator)+1);
        }else{
            // Folds getCommon over all locations, the first one included, so the root narrows step
            // by step.
            for (String s : getWorkingLocations()) {
                commonWorkspaceRoot=getCommon(commonWorkspaceRoot, s);
            }
        }
    }

    /**
     * @return the name
     */
    public String getName() {
        if(name==null){ name="Unnamed";}
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name+" ("+(isOpen()?openWording:closedWording)+")";
    }

    @Override
    public Object clone() {
        Vault v=new Vault(name);
        v.commonWorkspaceRoot=commonWorkspaceRoot;
        v.vaultLocation=vaultLocation;
        v.open=open;
        v.inconsistent=inconsistent;
        // The copy gets its own new list holding the same strings, so adding a location to one
        // vault leaves the other unchanged.
        for (String w : getWorkingLocations()) {
            v.getWorkingLocations().add(w);
        }
        return v;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equ=obj!=null && obj instanceof Vault;
        if(equ){
            Vault v=(Vault)obj;
            equ=v.getName().equals(getName());
            equ=equ && Objects.equals(v.getVaultLocation(), getVaultLocation());
        }
        return equ;
    }

    /**
     * @return TRUE, if the common workspace root contains no files
     */
    public boolean isWorkspaceEmpty() {
        // Needs the common root to be built and to name an existing directory, because listFiles
        // returns null otherwise.
        return new File(getCommonWorkspaceRoot()).listFiles().length == 0;
    }

    /**
     * @return the open
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * @param open the open to set
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 79 * hash + Objects.hashCode(this.name);
        hash = 79 * hash + Objects.hashCode(this.vaultLocation);
        return hash;
    }

    /**
     * @return the inconsistent
     */
    public boolean isInconsistent() {
        return inconsistent;
    }

    /**
     * @param inconsistent the inconsistent to set
     */
    public void setInconsistent(boolean inconsistent) {
        this.inconsistent = inconsistent;
    }

    public void setWordings(String open, String closed) {
        this.openWording=open;
        this.closedWording=closed;
    }
}
