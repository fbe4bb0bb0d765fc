/*
 * Builds the byte commands sent to the robot from recognized text. Each command is a 6-byte frame
 * that begins 0x56 0xAB, followed by the frame length, a command byte, a port and a value. Text
 * frames use the same header with the encoded text in place of port and value. Call and Call_
 * choose the command from keywords in the text, and buildNetworkPacket wraps frames in an outer
 * packet carrying the static pairingCode. speed and pairingCode are shared static state, read at
 * call time.
 */
package com.torlatia.jeffreylau.robotassistor.utils;

import android.util.Log;

public class InstructionManager {
    private static String TAG = InstructionManager.class.getSimpleName();
    public static void trace(String info){
        Log.d(TAG, info);
    }
    /**
     * Default drive speed; Call_ passes speed/2 for turns, so 50 gives 25 by integer division.
     */
    public static int speed=50;
    public static ByteArray Call(String op){
        ByteArray data;
        // Only text that contains "停止!" resets. Any other text is sent as a spoken string.
        if(op.indexOf("停止!")>-1){
            data= ResetAll();
        }
        else{
            data= SetChineseString(ToGB2312ChineseString(op));
        }
        return data;
    }
    public static ByteArray Call_(String op){
        ByteArray data;
        // The tests run in this order and the first match wins, so text containing both 前 and 左
        // moves forward. 停 is checked only after 关, and text matching nothing is sent as text.
        if(op.indexOf("前")>-1){
            data=SetMoveForward(speed);
        }else if(op.indexOf("后")>-1){
            data=SetMoveBack(speed);
        }else if(op.indexOf("左")>-1){
            data=SetTurnLeft(speed/2);
        }else if(op.indexOf("右")>-1){
            data=SetTurnRight(speed/2);
        }else if(op.indexOf("红")>-1){
            data=Set3CLED_2_3(1);
        }else if(op.indexOf("绿")>-1){
            data=Set3CLED_2_3(2);
        }else if(op.indexOf("蓝")>-1){
            data=Set3CLED_2_3(3);
        }else if(op.indexOf("黄")>-1){
            data=Set3CLED_2_3(4);
        }else if(op.indexOf("白")>-1){
            data=Set3CLED_2_3(7);
        }else if(op.indexOf("关")>-1){
            data=Set3CLED_2_3(0);
        }else if(op.indexOf("停")>-1){
            data= ResetAll();
        }else{
            data= SetChineseString(ToGB2312ChineseString(op));
        }
        return data;
    }
    public static ByteArray ResetAll(){
        // One 6-byte frame whose command, port and value bytes are all 0xFF.
        ByteArray data =new ByteArray();
        //关闭两电机和两led
        data.writeByte(0x56);
        data.writeByte(0xAB);
        data.writeByte(6);
        data.writeByte(0xFF);
        data.writeByte(0xFF);
        data.writeByte(0xFF);
        return data;
    }

    public static ByteArray SetMoveForward(int speed){
        // Each SetMotor call returns one 6-byte frame, so the result is 12 bytes: port 11 first,
        // then port 12.
        ByteArray motor_11=SetMotor(11,speed);
        ByteArray motor_12=SetMotor(12,speed);

        ByteArray data=new ByteArray();
        data.writeBytes(motor_11, 0, motor_11.length);
        data.writeBytes(motor_12, 0, motor_12.length);
        return data;
    }
    public static ByteArray SetMoveBack(int speed){
        // A negative speed is stored as a byte: -50 becomes 0xCE, so port 12 gets 56 AB 06 01 0C
        // CE.
        ByteArray motor_11=SetMotor(11,-speed);
        ByteArray motor_12=SetMotor(12,-speed);

        ByteArray data=new ByteArray();
        data.writeBytes(motor_11, 0, motor_11.length);
        data.writeBytes(motor_12, 0, motor_12.length);
        return data;
    }
    public static ByteArray SetTurnLeft(int speed){
        // Turning drives the two ports in opposite directions: port 11 forward and port 12 back
        // here, and the reverse in SetTurnRight.
        ByteArray motor_11=SetMotor(11,speed);
        ByteArray motor_12=SetMotor(12,-speed);

        ByteArray data=new ByteArray();
        data.writeBytes(motor_11, 0, motor_11.length);
        data.writeBytes(motor_12, 0, motor_12.length);
        return data;
    }
    public static ByteArray SetTurnRight(int speed){
        ByteArray motor_11=SetMotor(11,-speed);
        ByteArray motor_12=SetMotor(12,speed);

        ByteArray data=new ByteArray();
        data.writeBytes(motor_11, 0, motor_11.length);
        data.writeBytes(motor_12, 0, motor_12.length);
        return data;
    }
    /// <summary>
    /// 开关电机
    /// </summary>
    /// <param name="port">电机端口</param>
    /// <param name="onoff">速度,负值为反转</param>
    public static ByteArray SetMotor(int port,int onoff){
        ByteArray data=new ByteArray();
        data.writeByte(0x56);
        data.writeByte(0xAB);
        data.writeByte(6);
        data.writeByte(0x01);
        data.writeByte(port);
        // Only the low 8 bits of the speed are kept, so values outside -128..255 wrap.
        data.writeByte(onoff);

        return data;
    }
    /**
     * 同时设置端口2和3的led
     * onoff关闭0x00|红0x01|绿0x02|蓝0x03|黄0x04|白0x07
    */
    public static ByteArray Set3CLED_2_3(int color){
        // Writes the same color to ports 2 and 3 as two back-to-back frames, 12 bytes in all.
        ByteArray data=new ByteArray();
        data.writeByte(0x56);
        data.writeByte(0xAB);
        data.writeByte(6);
        data.writeByte(0x02);
        data.writeByte(2);
        data.writeByte(color);

        data.writeByte(0x56);
        data.writeByte(0xAB);
        data.writeByte(6);
        data.writeByte(0x02);
        data.writeByte(3);
        data.writeByte(color);

        return data;
    }
    /**
     * 设置led
     * @param port 必须为2或3
     * @param color onoff关闭0x00|红0x01|绿0x02|蓝0x03|黄0x04|白0x07
     */
    public static ByteArray Set3CLED(int port,int color) {
        ByteArray data = new ByteArray();
        data.writeByte(0x56);
        data.writeByte(0xAB);
        data.writeByte(6);
        data.writeByte(0x02);
        // The port is written as given; nothing limits it to 2 or 3.
        data.writeByte(port);
        data.writeByte(color);

        return data;
    }
    /**
     * 转换中文字符串为GB2312 ByteArray
     * @param str 中文字符串
     */
    private static ByteArray ToGB2312ChineseString(String str) {
        byte[] zhbytes = null;
        try{
            zhbytes=str.getBytes("gb2312");
        }catch(Exception e){
            // If encoding throws, only a log line is written and zhbytes stays null, so the
            // writeJavaBytes call below throws NullPointerException.
            trace("getBytes(\"gb2312\") error");
        }
        ByteArray zhByteArray=new ByteArray();
        zhByteArray.writeJavaBytes(zhbytes, 0, zhbytes.length);
        return zhByteArray;
    }
    /**
     * 转换GB2312 ByteArray为指令
     * @param sdata 待转换GB2312 ByteArray
     */
    public static ByteArray SetChineseString(ByteArray sdata){
        ByteArray data=new ByteArray();
        data.writeByte(0x56);
        data.writeByte(0xAB);
        data.writeByte(6);
        data.writeByte(0xFD);
        data.writeByte(0x00);
        // This header is five bytes, with no port or value, and the encoded text follows directly.
        data.writeBytes(sdata, 0,sdata.length);
        // Patches byte 2 with the total frame length: two GB2312 characters take four bytes,
        // giving 5 + 4 = 9. For lengths over 255, only the low byte is kept.
        data.writeByteAt(2, data.length);

        return data;
    }
    /**
     * Public and mutable; its low 24 bits go into every packet built by the static
     * buildNetworkPacket.
     */
    public static int pairingCode=0;
    public static ByteArray buildNetworkPacket(ByteArray data){
        ByteArray sdata=new ByteArray();
        sdata.writeByte(0x78);
        sdata.writeByte(0xCD);
        sdata.writeByte(0);
        sdata.writeByte(0);
        sdata.writeByte(0xEE);
        sdata.writeByte(0xFF);
        // The pairing code goes out big-endian in three bytes; writeByte drops any higher bits.
        sdata.writeByte(pairingCode>>16);
        sdata.writeByte(pairingCode>>8);
        sdata.writeByte(pairingCode);
        sdata.writeBytes(data, 0, data.length);
        sdata.writeByte(0xBE);
        // Bytes 2 and 3 hold the total packet length, high byte then low. The total is 9 header
        // bytes, the payload and one trailer byte, so a 6-byte frame gives 16, stored as 0x00
        // 0x10.
        int len=sdata.length>>8;
        sdata.writeByteAt(2,len);
        sdata.writeByteAt(3,sdata.length);


        return sdata;
    }
}
