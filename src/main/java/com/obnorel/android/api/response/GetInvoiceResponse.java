package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.Invoice;

/**
 * 获取发票信息
 */
public class GetInvoiceResponse extends ResultClient<Invoice> {
}
