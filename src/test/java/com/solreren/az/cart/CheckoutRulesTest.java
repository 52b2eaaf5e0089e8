/*
 * Robolectric tests of checkout form validation that build the card widget (PaymentMethodLayout)
 * and the address widget (AddressView) directly on a bare activity, with no server involved. The
 * card tests feed whole CreditCardInfo values or type into the expiry field, then read back the
 * error view, the verify result and the normalised card data. The address tests go through
 * addressForm, which seeds one country with one province and a full address, so only the name and
 * phone vary from call to call.
 */
package com.solreren.az.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.widgets.library.textview.EditTextLayout;
import com.solreren.az.R;
import com.solreren.az.bean.Address;
import com.solreren.az.bean.CreditCardInfo;
import com.solreren.az.bean.Region;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.widget.AddressView;
import com.solreren.az.widget.PaymentMethodLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** The checks the checkout steps rest on: the card form (PaymentMethodLayout) and the address form (AddressView). */
@RunWith(RobolectricTestRunner.class)
public class CheckoutRulesTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own set-up activity;
     * its resources also supply the expected error strings.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Calendar.MONTH is zero-based, hence the +1, and YEAR % 100 keeps the last two digits, so
     * month index 8 with a year ending in 07 gives "09/07".
     */
    private static String expiry(Calendar when) {
        return String.format("%02d/%02d", when.get(Calendar.MONTH) + 1, when.get(Calendar.YEAR) % 100);
    }

    @Test
    public void cardFormRejectsShortNumberPastExpiryAndShortCodeAndAcceptsThisMonth() {
        PaymentMethodLayout card = new PaymentMethodLayout(activity);
        // Calendar.add rolls the year back when stepping one month back from the first month, so
        // this expiry is always already past.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);

        // All three fields are bad at once (11 digits, last month's expiry, a 2-digit code), and
        // the expected text joins three messages with newlines in field order, so verification
        // reports every failing field rather than stopping at the first.
        card.setCreditCardInfo(new CreditCardInfo("4111 1111 111", expiry(lastMonth), "12"));
        assertFalse(card.verifyCreditCard());
        assertEquals("Please enter a valid card number.\n" + activity.getString(R.string.credit_card_expiration_date_error)
                + "\n" + activity.getString(R.string.credit_card_secure_code_error), Shop.text(card, R.id.payment_method_error));

        card.setCreditCardInfo(new CreditCardInfo("4111111111111111", expiry(Calendar.getInstance()), "123"));
        assertTrue(card.verifyCreditCard());
        // A passing check hides the error view that the failed check above had shown.
        assertEquals(View.GONE, card.findViewById(R.id.payment_method_error).getVisibility());
        CreditCardInfo info = card.getCreditCardInfo();
        // The number was entered without blanks but comes back grouped in fours.
        assertEquals("4111 1111 1111 1111", info.getCreditCardNumber());
        // The expected expiry is built from CommonUtil's current month and year joined by a slash,
        // so this assertion follows whatever form those helpers return.
        assertEquals(CommonUtil.getCurrentMonth() + "/" + CommonUtil.getCurrentYear(), info.getCreditCardExpirationDate());
    }

    @Test
    public void expiryFieldBuildsMonthSlashYearAndRefusesMonthsAboveTwelve() {
        PaymentMethodLayout card = new PaymentMethodLayout(activity);
        EditTextLayout expiry = card.findViewById(R.id.credit_card_expiration_date_layout);

        // A first digit above 1 cannot start a two-digit month, so the field pads it to "05" and
        // adds the slash.
        expiry.setText("5");
        assertEquals("05/", expiry.getText().toString());
        expiry.setText("");
        // "1" could still begin 10, 11 or 12, so it is kept as typed; appending "3" would make
        // month 13, so the field stays at "1".
        expiry.setText("1");
        expiry.getText().append("3");
        assertEquals("1", expiry.getText().toString());
        // "12" completes a valid month and gets the slash at once.
        expiry.getText().append("2");
        assertEquals("12/", expiry.getText().toString());
    }

    private AddressView addressForm(String name, String phone) {
        // The TypeToken carries the generic List<Region> type that erasure would otherwise lose,
        // so Gson builds Region objects rather than maps.
        List<Region> regions = new Gson().fromJson("[{\"id\":\"US\",\"name\":\"United States\",\"children\":"
                + "[{\"id\":\"NY\",\"name\":\"New York\"}]}]", new TypeToken<List<Region>>() { }.getType());
        Address address = new Gson().fromJson("{\"first_name\":\"x\",\"last_name\":\"y\",\"address1\":\"12 Main Street\","
                + "\"city_text\":\"Albany\",\"zip_code\":\"12207\",\"country\":\"United States\",\"country_code\":\"US\","
                + "\"province\":\"New York\",\"province_code\":\"NY\"}", Address.class);
        AddressView form = new AddressView(activity);
        form.setRegion(regions);
        form.setStatus(2);
        form.setAddress(address);
        ((EditTextLayout) form.findViewById(R.id.checkout_edit_address_name_layout)).setText(name);
        ((EditTextLayout) form.findViewById(R.id.checkout_edit_address_phone_number_layout)).setText(phone);
        return form;
    }

    @Test
    public void addressFormSplitsTheNameAtTheLastBlankAndNeedsTenOrElevenPhoneDigits() {
        // "Mary Ann Lee" is split at its last blank, giving "Mary Ann" and "Lee"; "+1 (518)
        // 555-0134" holds 11 digits, which passes.
        AddressView form = addressForm("Mary Ann Lee", "+1 (518) 555-0134");
        Address address = form.getAddress();
        assertEquals("Mary Ann", address.getFirst_name());
        assertEquals("Lee", address.getLast_name());
        assertEquals("NY", address.getProvince_code());

        // A one-word name has no blank to split at and fails even with a valid ten-digit phone.
        assertFalse(addressForm("Maryann", "5185550134").checkAddress());
        // "555-0134" holds only 7 digits, so it fails, while the next call's 10 digits separated
        // by blanks pass.
        assertFalse(addressForm("Mary Lee", "555-0134").checkAddress());
        assertTrue(addressForm("Mary Lee", "518 555 0134").checkAddress());
    }
}
