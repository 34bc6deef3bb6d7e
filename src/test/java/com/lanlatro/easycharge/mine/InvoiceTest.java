/*
 * Walks the invoice form opened from the wallet. It waits for the open amount, then submits again
 * and again with fields missing or wrong, checking each toast. The sequence of messages shows the
 * order in which the form validates, and how the title and delivery choices change which fields
 * are required. After a valid personal, e-mailed application it confirms the amount in the dialog
 * and checks the invoice stored on TestServer. It then sees nothing left to invoice and finds the
 * application in the history.
 */
package com.lanlatro.easycharge.mine;

import static com.lanlatro.easycharge.mine.Mine.TEL;
import static com.lanlatro.easycharge.mine.Mine.open;
import static com.lanlatro.easycharge.mine.Mine.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanlatro.easycharge.R;
import com.lanlatro.easycharge.TestServer;
import com.lanlatro.easycharge.mine.view.activity.InvoiceApplyActivity;
import com.lanlatro.easycharge.mine.view.activity.InvoiceHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Invoices: the open amount, the form each title and delivery choice asks for, applying, the history. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    @Before
    public void logIn() throws Exception {
        Mine.freshLogin();
    }

    /**
     * Fills an EditText on the form by its view id.
     */
    private static void set(InvoiceApplyActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Submits once and returns the latest toast, which is the first validation message the form
     * raised for the current fields.
     */
    private static String applyToast(InvoiceApplyActivity a) {
        a.findViewById(R.id.btn_apply_invoice).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void applyForTheOpenAmountThenSeeItInTheHistory() throws Exception {
        InvoiceApplyActivity apply = open(open(Mine.mineTab(), R.id.mine_wallet_lay), R.id.iv_actionbar_bill);
        TextView open = apply.findViewById(R.id.tv_amount_able);
        waitFor(() -> "￥18.6".equals(open.getText().toString()));

        // company title on paper (the default): name, tax number, recipient, phone, address
        assertEquals("请填写公司名称", applyToast(apply));
        set(apply, R.id.et_apply_invoice_company_name, "兰州新能源公司");
        set(apply, R.id.et_apply_invoice_company_number, "12345");
        // "12345" fails the tax-number check, while the 18-character value below passes and moves
        // validation on to the recipient name.
        assertEquals("请填写正确的纳税人识别号", applyToast(apply));
        set(apply, R.id.et_apply_invoice_company_number, "91620100MA72XXXX1A");
        assertEquals("请填写姓名", applyToast(apply));

        // a personal title sent by e-mail asks no tax number and no address, but a good e-mail address
        apply.findViewById(R.id.ll_person_view).performClick();
        apply.findViewById(R.id.ll_electronics_view).performClick();
        // Choosing a personal title hides the tax-number row altogether.
        assertEquals(View.GONE, apply.findViewById(R.id.et_apply_invoice_company_number_view).getVisibility());
        set(apply, R.id.et_apply_invoice_company_name, "张三");
        set(apply, R.id.et_apply_invoice_phone_number, "13800000001");
        set(apply, R.id.et_apply_invoice_net_address, "zhangsan@");
        // An address with nothing after the @ fails the e-mail check.
        assertEquals("请填写正确的电子邮件地址", applyToast(apply));
        set(apply, R.id.et_apply_invoice_net_address, "zhangsan@example.com");
        apply.findViewById(R.id.btn_apply_invoice).performClick();
        // A valid form opens a confirmation dialog instead of applying at once; the request is
        // sent only from the dialog's button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("18.6", ((TextView) confirm.findViewById(R.id.tv_amount)).getText().toString());
        confirm.findViewById(R.id.btn_dialog_apply_invoice).performClick();
        waitFor(() -> ShadowToast.showedToast("成功"));
        JsonObject invoice = TestServer.get().user(TEL).getAsJsonArray("invoices").get(0).getAsJsonObject();
        // The e-mail address is stored in the invoice's address field, and invamount is the full
        // 18.6 shown as open.
        assertEquals("张三 zhangsan@example.com 18.6", invoice.get("title").getAsString() + " "
                + invoice.get("address").getAsString() + " " + invoice.get("invamount").getAsString());
        // nothing left to invoice
        waitFor(() -> apply.findViewById(R.id.ll_none_able).getVisibility() == View.VISIBLE);

        InvoiceHistoryActivity history = open(apply, R.id.iv_actionbar_right1);
        RecyclerView rows = history.findViewById(R.id.rv_invoice);
        // History rows appear only after the server answers, so the test waits for at least one.
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("张三", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_invoice_title)).getText().toString());
        assertEquals("已申请", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_invoice_state)).getText().toString());
    }
}
