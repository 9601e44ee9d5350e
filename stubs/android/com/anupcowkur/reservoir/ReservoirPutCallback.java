// Replacement for Reservoir's put callback (com.anupcowkur:reservoir is not served here).
package com.anupcowkur.reservoir;

public interface ReservoirPutCallback {
    void onSuccess();

    void onFailure(Exception e);
}
