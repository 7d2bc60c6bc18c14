/*
 * A named list of AWT points whose identity is its name alone. equals and hashCode use only the
 * name, so curves with different points but the same name are equal and hash alike. clone builds a
 * new curve with a copy of each Point, so editing the copy's points leaves the original untouched.
 */
package Common.Tools.math.tsplines;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;

public class FittingCurve extends ArrayList<Point> implements Serializable{
    static final long serialVersionUID = 8787676543331444251L;
    private String name;

    public FittingCurve(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a fresh FittingCurve rather than using super.clone, so each Point is duplicated. The
     * name String is shared.
     */
    public Object clone(){
        FittingCurve fc = new FittingCurve(name);
        for (Point p : this) {
            fc.add((Point)p.clone());
        }
        return fc;
    }

    public boolean equals(Object obj){
        boolean equ = obj != null && (obj instanceof FittingCurve);
        if (equ) {
            FittingCurve fc = (FittingCurve) obj;
            equ = equ && fc.getName().equals(getName());
        }
        return equ;
    }

    public int hashCode(){
        int hash = 7;
        hash = 73 * hash + (this.name != null ? this.name.hashCode() : 0);
        return hash;
    }

    public String toString(){
        return (name);
    }

    public void setName(String name) {
        this.name = name;
    }
}
