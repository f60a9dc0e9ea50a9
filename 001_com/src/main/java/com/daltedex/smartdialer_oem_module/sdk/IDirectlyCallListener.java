package com.daltedex.smartdialer_oem_module.sdk;

/**
 * Told when the visual keyboard's direct-call button asks to dial a number.
 */
public interface IDirectlyCallListener {
    void onClick(String phoneNumber);
}
