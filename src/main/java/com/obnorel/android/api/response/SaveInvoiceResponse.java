package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.Invoice;

/**
 * 保存发票信息
 */
public class SaveInvoiceResponse extends ResultClient<Invoice> {
}
