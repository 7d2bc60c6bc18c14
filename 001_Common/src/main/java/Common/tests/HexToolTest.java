/*
 * Calls HexTool.byteToInt with two 0xff bytes and exits; the nested SwitchTest demonstrates switch
 * fall-through.
 */
package Common.tests;

import Common.Tools.HexTool;

public class HexToolTest {
    
    /**
     * With no break statements, value 0 enters case 0 and falls through the remaining cases,
     * printing 0, 1 and 2 in turn.
     */
    static class SwitchTest{
        public SwitchTest(){
            int value = 0;
            switch(value){
                case 0:
                    System.out.println(value);
                    value = 1;
                case 1:
                    System.out.println(value);
                    value = 2;
                case 2:
                    System.out.println(value);
                default:
                    
            }
        }
    }
    
    public static void main(String[] args) {
        new HexToolTest();
    }
    
    public HexToolTest(){
        // The casts are needed because 0xff exceeds the byte range; each element is stored as -1.
        byte[] v = {(byte)0xff, (byte)0xff};
        
        HexTool.byteToInt(v[0], v[1]);
        
        System.exit(0);
    }
    
}
