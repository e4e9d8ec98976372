/*
 * Part of the stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served on Maven
 * Central): the headless fragment that asks Android for permissions and receives the result.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import io.reactivex.ObservableEmitter;

public class RxPermissionsFragment extends Fragment {
    /** Requests waiting for their result, by request code. */
    private final SparseArray<Pending> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    private static class Pending {
        final String[] names;
        final ObservableEmitter<Permission> emitter;

        Pending(String[] names, ObservableEmitter<Permission> emitter) {
            this.names = names;
            this.emitter = emitter;
        }
    }

    void request(String[] names, ObservableEmitter<Permission> emitter) {
        Set<String> missing = new LinkedHashSet<>();
        for (String name : names) {
            if (!isGranted(name)) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            answer(new Pending(names, emitter), new HashMap<>());
            return;
        }
        // Each request here gets its own code, counting from 1 up to 0xffff and then starting
        // over, and keeps its own emitter. RxPermissions itself asks with one fixed request code
        // and hands results out through a subject per permission.
        int requestCode = nextRequestCode;
        // Fragment request codes must fit in 16 bits.
        nextRequestCode = nextRequestCode == 0xffff ? 1 : nextRequestCode + 1;
        pending.put(requestCode, new Pending(names, emitter));
        requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Pending request = pending.get(requestCode);
        if (request == null) {
            return;
        }
        pending.remove(requestCode);
        Map<String, Boolean> results = new HashMap<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            results.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        answer(request, results);
    }

    /** Emits one Permission per asked name: the result if it has one, else the current grant. */
    private void answer(Pending request, Map<String, Boolean> results) {
        for (String name : request.names) {
            Boolean result = results.get(name);
            boolean granted = result != null ? result : isGranted(name);
            boolean rationale = !granted
                    && ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), name);
            request.emitter.onNext(new Permission(name, granted, rationale));
        }
        request.emitter.onComplete();
    }

    private boolean isGranted(String name) {
        return ContextCompat.checkSelfPermission(requireContext(), name) == PackageManager.PERMISSION_GRANTED;
    }
}
