// Stand-in for the root shell library (obfuscated name kept): the "is root granted" check.
package com.d.a;

import com.d.a.b.e;
import com.d.a.b.f;

public class a_2 {

    private a_2() {
    }

    /**
     * Runs "id" through su and says whether it ran as uid 0. False when su is missing, refuses
     * or does not answer in time.
     */
    public static boolean a() {
        e command = new e(0, false, "id");
        f.d(command);
        synchronized (command) {
            while (!command.e()) {
                try {
                    command.wait();
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return command.toString().contains("uid=0");
    }
}
