/*
 * Checks two static helpers of DomainChecker: whether a URL's host falls inside a list of security
 * domains, and reading one query parameter from a URL while keeping its Base64 characters.
 */
package com.tortatix.activity.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DomainCheckerTest {

    @Test
    public void securityDomainsMatchTheHostAndItsSubdomains() {
        // The list mixes a bare host with a full URL that has a scheme and a path, so each entry
        // is expected to count only by its host.
        String[] domains = {"events.example", "https://cdn.example/path"};
        assertTrue(DomainChecker.isInSecurityDomains("https://events.example/a", domains));
        // Matching is expected to ignore case and accept any subdomain depth, while a host that
        // merely ends in the same letters, such as badevents, must not match.
        assertTrue(DomainChecker.isInSecurityDomains("https://m.Events.example/a?b=1", domains));
        assertTrue(DomainChecker.isInSecurityDomains("http://cdn.example/x", domains));
        assertFalse(DomainChecker.isInSecurityDomains("https://badevents.example/", domains));
        // The domain appears only inside the query string, so the check must read the URL's host
        // rather than search the whole text.
        assertFalse(DomainChecker.isInSecurityDomains("https://evil.test/?u=events.example", domains));
        assertFalse(DomainChecker.isInSecurityDomains("javascript:alert(1)", domains));
        // A null domain list lets every URL through.
        assertTrue(DomainChecker.isInSecurityDomains("https://any.test/", null));
    }

    @Test
    public void urlParameterKeepsBase64Characters() {
        // The query holds a second '?' and ends in a fragment. The parameter after it must still
        // be found, '%3D' must decode to '=', and '+' must stay '+' instead of turning into a
        // space.
        String url = "https://events.example/p?x=1?barStyle=ab+c/d%3D%3D&y=2#top";
        assertEquals("ab+c/d==", DomainChecker.getUrlParameter(url, "barStyle"));
        assertEquals("2", DomainChecker.getUrlParameter(url, "y"));
        // style is a suffix of barStyle yet gives null, so keys are matched whole; a URL without a
        // query also gives null.
        assertNull(DomainChecker.getUrlParameter(url, "style"));
        assertNull(DomainChecker.getUrlParameter("https://events.example/p", "barStyle"));
    }
}
