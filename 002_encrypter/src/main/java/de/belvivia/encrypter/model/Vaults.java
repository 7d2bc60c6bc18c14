/*
 * A list of vaults that can check whether a name is already taken and can pass the open and closed
 * display wordings to every vault at once.
 */
package de.belvivia.encrypter.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Vaults extends ArrayList<Vault> implements Serializable {

    static final long serialVersionUID = -4391254091909012765L;

    public boolean existsName(String name) {
        boolean exists=false;
        for (Vault v : this) {
            exists=v.getName().equals(name);
            if(exists){ break;}
        }
        return exists;
    }

    public void setWordings(String open, String closed) {
        for (Vault v : this) {
            v.setWordings(open, closed);
        }
    }

}
