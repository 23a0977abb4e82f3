/*
 * Exercises three helpers of the base package directly, without opening a screen. They are the
 * JSON parser that fills a list of models, price conversion with the stored rate and symbol, and
 * e-mail validation. Each test calls the helper and checks either its return value or the list it
 * filled.
 */
package com.velberio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velberio.StoreTestCase;
import com.velberio.model.TextModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BaseRulesTest extends StoreTestCase {

    @Test
    public void theParserAddsReadableArraysAndLeavesTheListOtherwise() throws Exception {
        Basic_Application application = (Basic_Application) RuntimeEnvironment.getApplication();
        ArrayList<TextModel> pages = new ArrayList<TextModel>();
        JSONArray terms = new JSONArray("[{\"title\":\"Terms & Conditions\",\"page_text\":\"<p>x</p>\"}]");
        // The parser returns the very list it was given, filled in place, so a caller can use the
        // result or the original list interchangeably.
        assertSame(pages, application.jsonParserForString(terms, TextModel.class, pages));
        assertEquals("Terms & Conditions", pages.get(0).getTitle());
        // A null array leaves the list alone. An array holding a non-object element such as 5 adds
        // nothing, not even its readable first entry, which is why the size stays 1.
        application.jsonParserForString(null, TextModel.class, pages);
        application.jsonParserForString(new JSONArray("[{\"title\":\"About\"}, 5]"), TextModel.class, pages);
        assertEquals(1, pages.size());
    }

    @Test
    public void pricesUseTheStoredRateAndSymbol() {
        // With no rate or symbol stored, the value comes back exactly as given.
        assertEquals("2.50", Basic_Data.getProductValue("2.50"));
        Basic_Application.CACHE.edit().putString("rate", "1.50").putString("symbol", "$").commit();
        // 2.50 × 1.50 = 3.75, prefixed by the stored symbol.
        assertEquals("$3.75", Basic_Data.getProductValue("2.50"));
    }

    @Test
    public void onlyWellFormedEmailsAreValid() {
        ValidationClassSingleTon validation = ValidationClassSingleTon.getInstance();
        assertTrue(validation.isEmailValid("alice@example.com"));
        assertFalse(validation.isEmailValid(""));
        assertFalse(validation.isEmailValid("alice.example.com"));
        assertFalse(validation.isEmailValid("alice@"));
    }
}
