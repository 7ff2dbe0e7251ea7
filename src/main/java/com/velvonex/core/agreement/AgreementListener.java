package com.velvonex.core.agreement;

/** Called when the user accepts the agreement (or no dialog is needed); init continues. */
public interface AgreementListener {
    void agree();
}
