/*
 * Growable byte buffer for building command frames. Every append allocates a larger array, copies
 * the old bytes and moves the public length and position counters forward together. The index
 * methods read or patch bytes already written.
 */
package com.torlatia.jeffreylau.robotassistor.utils;

public class ByteArray {
    private int size=0;
    public int length=0;
    public int position=0;
    public ByteArray(){
        data=new byte[size];
    }
    /**
     * Replaced on every append; toBytes returns this same array.
     */
    private byte[] data;
    public byte[] toBytes(){
        return data;
    }
    public final static String BIG_ENDIAN="bigEndian";
    public final static String LITTLE_ENDIAN="littleEndian";
    /**
     * writeUnsignedInt uses big-endian order only when this holds the BIG_ENDIAN constant itself;
     * any other value gives little-endian.
     */
    public String endian=BIG_ENDIAN;
    public String toString(){
        String str="";
        try{
            str=new String(data,"UTF-8");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }
    public String toHexString(){
        String str="";
        for(int i=0;i<data.length;i++){
            // Masking puts a negative byte in 0–255: -85 becomes 171, printed as "0xAB ".
            String s=Integer.toHexString(data[i]&0xFF);
            if(s.length()==1){
                s="0"+s;
            }
            str+="0x"+s.toUpperCase()+" ";
        }
        return str;
    }
    public void writeByte(int value){
        byte[] newByteArray=new byte[data.length+1];
        System.arraycopy(data, 0, newByteArray, 0, data.length);
        // Only the low 8 bits are kept, so 0x1FF and -1 both store 0xFF.
        newByteArray[data.length]=(byte)(value&0xFF);
        data=newByteArray;
        position++;
        length++;
    }
    /**
     * Writes at position without growing data or changing length, so four bytes must already exist
     * there; 0x01020304 gives 01 02 03 04 big-endian and 04 03 02 01 little-endian.
     */
    public void writeUnsignedInt(long value) {
        long uiValue=value&0xFFFFFFFFL;
        if(endian==BIG_ENDIAN){
            for(int n=3;n>=0;n--){
                data[position]=(byte)(uiValue>>(n*8)&0xFF);
                position++;
            }
        }
        else{
            for(int n=0;n<4;n++){
                data[position]=(byte)(uiValue>>(n*8)&0xFF);
                position++;
            }
        }

    }
    public void writeBytes(ByteArray bytes,int offset,int len){
        if(offset<0){
            offset=0;
        }
        // len becomes the whole source length when it exceeds that length or when this buffer is
        // shorter than the source.
        if( len>bytes.length || length<bytes.length){
            len=bytes.length;
        }
        byte[] newByteArray=new byte[data.length+len];
        System.arraycopy(data, 0, newByteArray, 0, data.length);
        // Copies from the start of the source to data.length+offset; with offset 0, as
        // InstructionManager passes, the source is appended.
        System.arraycopy(bytes.toBytes(), 0, newByteArray, data.length+offset, len);
        data=newByteArray;
        position+=len;
        length+=len;
    }
    public void writeJavaBytes(byte[] bytes,int offset,int len){
        if(offset<0){
            offset=0;
        }
        if( len>bytes.length || length<bytes.length){
            len=bytes.length;
        }
        byte[] newByteArray=new byte[data.length+len];
        System.arraycopy(data, 0, newByteArray, 0, data.length);
        System.arraycopy(bytes, 0, newByteArray, data.length+offset, len);
        data=newByteArray;
        position+=len;
        length+=len;
    }
    public void writeByteAt(int offset, int value){
        // Out-of-range offsets are ignored, and length and position never change here.
        if(offset<0 || offset>=data.length){
            return;
        }
        data[offset]=(byte)(value&0xFF);
    }
    public byte readByteAt(int offset){
        if(offset<0){
            offset=0;
        }
        // Reading past the end returns the last byte; on an empty buffer the clamp gives -1 and
        // the array access throws.
        if(offset>=data.length){
            offset=data.length-1;
        }
        return data[offset];

    }
    public int readUnsignedByteAt(int offset){
        if(offset<0){
            offset=0;
        }
        if(offset>=data.length){
            offset=data.length-1;
        }
        return data[offset]&0xFF;

    }
}
