/*
 * Holds one scanned Bluetooth pen's address, name, signal strength and a flag for devices seen in
 * firmware-update mode, and lets the object travel through a Parcel. The device constructor
 * rewrites the address of update-mode devices by decrementing its last byte. Equality compares
 * addresses only.
 */
package com.dalrilor.bpen.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalrilor.bpen.common.HexUtil;

/**蓝牙设备类*/
public class Pen implements Parcelable {

    /**
     * Stays null when the device has no name or address parsing throws; equals then matches
     * nothing, not even this object itself.
     */
    String address;
    String name;
    /**
     * The device constructor leaves this at 0; only the four-argument constructor, the Parcel or
     * setRssi set it.
     */
    int rssi = 0;
    boolean isIndfu = false;

    public Pen(BluetoothDevice device, int rssi) {
        if (device != null && device.getName() != null) {
            try {
                String bdAddr = device.getAddress();
                String[] blueArray = bdAddr.split(":");
                if (device != null && device.getName() != null) {
                    // A name containing either tag marks update mode; the last address byte is
                    // then lowered by one.
                    if (device.getName().contains("B2DFU") || device.getName().contains("B5DFU"))  //适配DFU设备
                    {
                        byte[] buffer = HexUtil.hexStringToBytes(bdAddr.replaceAll(":", ""));
                        int tmpInt = buffer[5];
                        tmpInt--;
                        // Worked: "AA:BB:CC:DD:EE:10" gives buffer[5] = 0x10, then 0x0F, then "f".
                        // A last byte of 00 becomes -1, and & 0xFF turns that into 255, "ff", so
                        // the byte wraps to "FF".
                        String tmpHex = Integer.toHexString(tmpInt & 0xFF);
                        // Pads to two digits, so "f" becomes "0f" and then "0F" after toUpperCase.
                        if (tmpHex.length() == 1) {
                            tmpHex = "0" + tmpHex;
                        }

                        String finalDFUAddress = blueArray[0] + ":" + blueArray[1] + ":" + blueArray[2] + ":" +
                                blueArray[3] + ":" + blueArray[4] + ":" + tmpHex.toUpperCase(); //把解析的dfu地址写入设备地址
                        this.address = finalDFUAddress;
                        this.name = device.getName();
                        isIndfu = true;
                    } else {
                        this.address = device.getAddress();
                        this.name = device.getName();
                        isIndfu = false;
                    }
                }
            } catch (Exception e) {
                // Any failure is only printed, and fields already set keep their values.
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two must be changed
     * together.
     */
    protected Pen(Parcel in) {
        address = in.readString();
        name = in.readString();
        rssi = in.readInt();
        isIndfu = in.readByte() != 0;
    }

    public Pen(String address, String name, int rssi, boolean isIndfu) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
        this.isIndfu = isIndfu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(name);
        dest.writeInt(rssi);
        dest.writeByte((byte) (isIndfu ? 1 : 0));
    }

    public static final Creator<Pen> CREATOR = new Creator<Pen>() {
        @Override
        public Pen createFromParcel(Parcel in) {
            return new Pen(in);
        }

        @Override
        public Pen[] newArray(int size) {
            return new Pen[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (o instanceof Pen) {
            Pen pen = (Pen) o;
            // Name, rssi and the update flag play no part in the match.
            return this.address != null && this.address.equals(pen.getAddress());
        }

        return false;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public boolean isIndfu() {
        return isIndfu;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIndfu(boolean indfu) {
        isIndfu = indfu;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
