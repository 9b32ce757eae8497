/*
 * Wraps an int index; bits 12 and up, cut down to a byte, give the recycle value.
 */
package zenmenia.commands;

public class UnitTag {

    int index;

    public UnitTag(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }

    public byte getRecycle() {
        // 8195 >> 12 is 2.
        return (byte) (index>>12);
    }

    public boolean isValid(){
        return index != 65535;
    }
}
