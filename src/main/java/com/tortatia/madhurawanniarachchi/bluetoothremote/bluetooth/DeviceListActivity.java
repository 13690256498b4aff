/*
 * Builds the picker's rows from the bonded devices and maps a tapped row back to that device's
 * address.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tortatia.madhurawanniarachchi.bluetoothremote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired devices. Picking one finishes with RESULT_OK and the device's address under
 * EXTRA_DEVICE_ADDRESS; leaving otherwise finishes with RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);

        // This list runs parallel to the adapter's rows: the address for row i is at index i. Only
        // the row text holds the name.
        final List<String> addresses = new ArrayList<>();
        ArrayAdapter<String> devices = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            // Each row shows two lines, the name and then the address.
            devices.add(device.getName() + "\n" + device.getAddress());
            addresses.add(device.getAddress());
        }
        if (addresses.isEmpty()) {
            // The placeholder row has no address, so addresses stays empty and the row's position
            // falls outside the list.
            devices.add("No devices have been paired");
        }

        ListView list = findViewById(R.id.paired_devices);
        list.setAdapter(devices);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the placeholder does nothing, and the activity stays open.
                if (position >= addresses.size()) return;
                // Only the address is returned; the caller looks the device up again from it.
                setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position)));
                finish();
            }
        });
    }
}
