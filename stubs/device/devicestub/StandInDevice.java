/*
 * A stand-in for one of the app's anti-snore Bluetooth LE devices (ZHQ = 2, HSBL = 10, DJ = 11), for
 * tests under Robolectric. It is not the real device: it is a plain model written from what the app
 * sends and parses (app/sync), on top of Robolectric's Bluetooth shadows.
 *
 * - It advertises under a name the app's type table accepts, with its UART service UUID in the scan
 *   record, to every LE scan callback the app has registered (BluetoothAdapter.startLeScan), every
 *   ADVERTISE_MS while it is on and not connected.
 * - connectGatt on its BluetoothDevice gives a BluetoothGatt holding its UART service (RX
 *   characteristic to write, TX characteristic to notify, with a CCCD); it connects if it is on.
 * - Each command frame written to RX (header 0xA0, or 0x1A for DJ; [1] command, [2] status, [3]
 *   length, [4..] data) is answered on TX through BluetoothGattCallback.onCharacteristicChanged,
 *   once notifications are enabled. A sync request streams a start frame, the records not yet
 *   synced and an end frame; a clear erases the records; a disconnect request drops the link.
 *   Text commands ("wNN", "w01", "@...") are only kept. Like a device's GATT, it takes one write
 *   at a time: a write made before the last one is acknowledged (within the same main-looper task)
 *   is refused.
 *
 * Use: new StandInDevice(2) makes a ZHQ device (its name and address from its type), advertise()
 * switches it on, loadNight(start, minutes) or addRecord(...) stores records to sync (a bind clears
 * them, as the app's clear command asks). The test runs the main looper (and the services the app
 * starts, see TestPhone) for the exchange to happen.
 */
package devicestub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class StandInDevice {

    /** The device's UART service and characteristics (Nordic UART layout), and the CCCD. */
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int ADVERTISE_MS = 500;
    /** Spacing of the frames the device sends. */
    public static final int FRAME_MS = 10;

    /** One stored record: when, and what the device measured in it. */
    public static class Record {
        public final long time;
        public final int sound, posture, gsensor, stopLevel;

        public Record(long time, int sound, int posture, int gsensor, int stopLevel) {
            this.time = time;
            this.sound = sound;
            this.posture = posture;
            this.gsensor = gsensor;
            this.stopLevel = stopLevel;
        }
    }

    private final int type;
    private final byte header;
    private final String name;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int fw = 0x1102;
    private int hw = 0x3312;
    private String deviceId = "0102030405060708";
    private final int battery = 200;
    private final int[] product = {1, 20, 19, 3, 15};
    /** sensitivity, intensity, delay times, delay minutes as last set by the app */
    private byte[] settings = {3, 4, 0, 0};
    /** The device's seconds counter (DJ) counts from this moment. */
    private final long poweredOn = new Date().getTime() - 30L * 24 * 3600 * 1000;

    private final List<Record> records = new ArrayList<>();
    private int synced;
    private final List<byte[]> commands = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    private boolean on;
    private BluetoothGatt gatt;
    private Link link;
    private long sendAt;

    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            if (!on) return;
            if (link == null) {
                ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
                for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(adapter.getLeScanCallbacks())) {
                    callback.onLeScan(device, -60, scanRecord());
                }
            }
            handler.postDelayed(this, ADVERTISE_MS);
        }
    };

    /** A device of the type (2, 10 or 11) under the first name the app's table gives that type. */
    public StandInDevice(int type) {
        this(type, type == 10 ? "VVe" : type == 11 ? "VVs" : "VVF3",
                String.format("C0:4D:%02X:00:00:01", type));
    }

    public StandInDevice(int type, String name, String address) {
        this.type = type;
        this.header = type == 11 ? (byte) 0x1A : (byte) 0xA0;
        this.name = name;
        device = ShadowBluetoothDevice.newInstance(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                attach(newGatt);
            }
        });
    }

    // ------------------------------------------------------------------ what a test sets

    /** Firmware and hardware versions, one digit per nibble: 0x1102 is read as "1.1.0.2". */
    public StandInDevice setVersions(int fw, int hw) {
        this.fw = fw;
        this.hw = hw;
        return this;
    }

    /** The device id, 16 hex digits. */
    public StandInDevice setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /** Switches the device on (and the phone's Bluetooth): it advertises while not connected. */
    public void advertise() {
        Shadow.<ShadowBluetoothAdapter>extract(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        if (on) return;
        on = true;
        handler.post(advertising);
    }

    /** Switches the device off: no more advertising, and a connection is dropped. */
    public void stopAdvertising() {
        on = false;
        handler.removeCallbacks(advertising);
        dropLink();
    }

    /** Stores one record to sync. */
    public void addRecord(Record record) {
        records.add(record);
    }

    /**
     * Stores a night: one record a minute, at 30 s past, from start for the given minutes. Movement
     * is high in the first and last quarter hour and in every third half hour, low otherwise; the
     * sleeper snores for 3 minutes every 40 minutes, each snore answered by the lowest anti-snore
     * level of the type (9 for ZHQ, 6 for the others); posture turns every hour.
     */
    public void loadNight(Date start, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        calendar.set(Calendar.SECOND, 30);
        calendar.set(Calendar.MILLISECOND, 0);
        int unit = type == 2 ? 9 : 6;
        for (int i = 0; i < minutes; i++) {
            boolean moving = i < 15 || i >= minutes - 15 || (i / 30) % 3 == 2;
            int gsensor = moving ? 20 + (i * 7) % 30 : i % 3;
            boolean snore = i % 40 >= 20 && i % 40 < 23;
            records.add(new Record(calendar.getTimeInMillis(), snore ? 60 + i % 10 : 20,
                    1 + (i / 60) % 4, gsensor, snore ? unit : 0));
            calendar.add(Calendar.MINUTE, 1);
        }
    }

    // ------------------------------------------------------------------ what a test reads

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    /** The command frames the app wrote, in order. */
    public List<byte[]> getCommands() {
        return new ArrayList<>(commands);
    }

    /** The text commands the app wrote ("wNN", "w01", "@..."), in order. */
    public List<String> getTexts() {
        return new ArrayList<>(texts);
    }

    /** sensitivity, intensity, delay times, delay minutes as the app last set them. */
    public byte[] getSettings() {
        return settings.clone();
    }

    // ------------------------------------------------------------------ the radio

    /** Flags, complete local name, complete list of 128-bit service UUIDs (little-endian); 62 bytes. */
    public byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] n = name.getBytes();
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        out.write(17);
        out.write(0x07);
        long lsb = SERVICE.getLeastSignificantBits();
        long msb = SERVICE.getMostSignificantBits();
        for (int i = 0; i < 8; i++) out.write((int) (lsb >>> (8 * i)));
        for (int i = 0; i < 8; i++) out.write((int) (msb >>> (8 * i)));
        return Arrays.copyOf(out.toByteArray(), 62);
    }

    private void attach(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
        final Link newLink = new Link(shadow.getGattCallback(), newGatt, tx);
        shadow.setGattCallback(newLink);
        // autoConnect: the link comes up when the device is on and free
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!on || link != null) return;
                link = newLink;
                gatt = newLink.gatt;
                Shadow.<ShadowBluetoothGatt>extract(gatt).notifyConnection(device.getAddress());
            }
        }, 100);
    }

    private void dropLink() {
        if (link == null) return;
        Shadow.<ShadowBluetoothGatt>extract(gatt).notifyDisconnection(device.getAddress());
    }

    /** The app's callback behind the device's side of one connection. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGattCallback app;
        final BluetoothGatt gatt;
        final BluetoothGattCharacteristic tx;
        boolean notifying;

        Link(BluetoothGattCallback app, BluetoothGatt gatt, BluetoothGattCharacteristic tx) {
            this.app = app;
            this.gatt = gatt;
            this.tx = tx;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, int newState) {
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                app.onConnectionStateChange(g, status, newState);
                return;
            }
            if (link != this) return;
            // the link is down at once; the app hears of it a moment later, as from the radio
            link = null;
            StandInDevice.this.gatt = null;
            notifying = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    app.onConnectionStateChange(g, status, BluetoothProfile.STATE_DISCONNECTED);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD.equals(descriptor.getUuid())) {
                notifying = Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue());
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic characteristic,
                                          final int status) {
            if (link == this && RX.equals(characteristic.getUuid()) && characteristic.getValue() != null) {
                receive(characteristic.getValue().clone());
            }
            // one write at a time: until this one is acknowledged, a moment later as from the
            // radio, the phone refuses the next (writeCharacteristic gives false)
            final ShadowBluetoothGatt shadow = Shadow.extract(g);
            shadow.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    shadow.setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
                    app.onCharacteristicWrite(g, characteristic, status);
                }
            });
        }

        void send(final byte[] frame) {
            long now = android.os.SystemClock.uptimeMillis();
            sendAt = Math.max(sendAt, now) + FRAME_MS;
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (link != Link.this || !notifying) return;
                    tx.setValue(frame);
                    app.onCharacteristicChanged(gatt, tx);
                }
            }, sendAt);
        }
    }

    // ------------------------------------------------------------------ the protocol

    private byte[] frame(int command, int status, int... data) {
        byte[] f = new byte[4 + data.length];
        f[0] = header;
        f[1] = (byte) command;
        f[2] = (byte) status;
        f[3] = (byte) data.length;
        for (int i = 0; i < data.length; i++) f[4 + i] = (byte) data[i];
        return f;
    }

    private void receive(byte[] value) {
        if (value.length < 4 || value[0] != header) {
            if (value.length > 0 && (value[0] == 'w' || value[0] == '@')) texts.add(new String(value));
            return;
        }
        commands.add(value);
        Link l = link;
        int command = value[1] & 0xff;
        switch (command) {
            case 0x12: // connection check
            case 0x18: // time
            case 0x15: // debug
            case 0x11: // firmware update
                l.send(frame(command, 0));
                break;
            case 0x17: // power
                l.send(frame(command, 0, battery));
                break;
            case 0x16: // anti-snore settings
            case 0x19: // anti-snore settings (DJ)
                if (value.length >= 8) settings = Arrays.copyOfRange(value, 4, 8);
                l.send(frame(command, 0, settings[0], settings[1], settings[2], settings[3]));
                break;
            case 0x13: { // device info: fw, hw, id
                int[] data = new int[12];
                data[0] = fw >> 8;
                data[1] = fw;
                data[2] = hw >> 8;
                data[3] = hw;
                for (int i = 0; i < 8; i++) data[4 + i] = Integer.parseInt(deviceId.substring(2 * i, 2 * i + 2), 16);
                l.send(frame(command, 0, data));
                break;
            }
            case 0x14: { // product: series, then production date
                byte[] f = frame(command, 0, product[1], product[2], product[3], product[4]);
                f[3] = (byte) product[0];
                l.send(f);
                break;
            }
            case 0x25: // clear: all records erased
                records.clear();
                synced = 0;
                l.send(frame(command, 0));
                break;
            case 0x24: // sync
                if (value[2] == 0) sync(l);
                break;
            case 0x26: // disconnect: answered, then the link drops
                l.send(frame(command, 0));
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        dropLink();
                    }
                }, sendAt + FRAME_MS);
                break;
        }
    }

    private void sync(Link l) {
        List<Record> batch = records.subList(synced, records.size());
        if (type == 11) {
            long now = new Date().getTime();
            long base = (now - poweredOn) / 1000;
            l.send(frame(0x24, 0x01, (int) (base >> 24), (int) (base >> 16), (int) (base >> 8), (int) base));
            // eight records a frame, the rest one a frame
            int i = 0;
            for (; i + 8 <= batch.size(); i += 8) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                for (int k = 0; k < 8; k++) data.write(recordDJ(batch.get(i + k)), 0, 16);
                l.send(frameOf(0x02, data.toByteArray()));
            }
            for (; i < batch.size(); i++) {
                l.send(frameOf(0x02, recordDJ(batch.get(i))));
            }
        } else {
            l.send(frame(0x24, 0x01, 0x00, 0x01));
            for (Record r : batch) {
                l.send(recordZHQ(r));
            }
        }
        synced = records.size();
        l.send(frame(0x24, 0x03));
    }

    private byte[] frameOf(int status, byte[] data) {
        byte[] f = new byte[4 + data.length];
        f[0] = header;
        f[1] = 0x24;
        f[2] = (byte) status;
        f[3] = (byte) data.length;
        System.arraycopy(data, 0, f, 4, data.length);
        return f;
    }

    /** ZHQ/HSBL: [4-7] time, [8] 0xA1, sound, posture, gsensor, stop level, peak, energy, ratio, flags. */
    private byte[] recordZHQ(Record r) {
        int time = encodeTime(r.time);
        return frame(0x24, 0x02, time >>> 24, time >> 16, time >> 8, time, 0xA1, r.sound, r.posture,
                r.gsensor, r.stopLevel, r.sound + 10, r.sound / 2, r.stopLevel > 0 ? 80 : 0, 0x10);
    }

    /** DJ: counter, 0xA1, sound, gsensor, source/posture, interval flag and level, padding. */
    private byte[] recordDJ(Record r) {
        long counter = (r.time - poweredOn) / 1000;
        byte[] b = new byte[16];
        b[0] = (byte) (counter >> 24);
        b[1] = (byte) (counter >> 16);
        b[2] = (byte) (counter >> 8);
        b[3] = (byte) counter;
        b[4] = (byte) 0xA1;
        b[5] = (byte) r.sound;
        b[6] = (byte) r.gsensor;
        b[7] = (byte) (0x40 | (r.posture & 0x07));
        b[8] = (byte) (r.stopLevel > 0 ? 0x80 | (r.stopLevel & 0x3f) : 0);
        return b;
    }

    /** Year-2000 (6 bits), month (4), day (5), hour (5), minute (6), second (6), big-endian. */
    public static int encodeTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return (c.get(Calendar.YEAR) - 2000) << 26 | (c.get(Calendar.MONTH) + 1) << 22
                | c.get(Calendar.DAY_OF_MONTH) << 17 | c.get(Calendar.HOUR_OF_DAY) << 12
                | c.get(Calendar.MINUTE) << 6 | c.get(Calendar.SECOND);
    }
}
