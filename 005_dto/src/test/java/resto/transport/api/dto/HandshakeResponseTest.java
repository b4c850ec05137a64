/*
 * Checks that HandshakeResponse.toString shows the app id but leaves the password out.
 */
package resto.transport.api.dto;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HandshakeResponseTest {
    @Test
    void toStringLeavesPasswordOut() {
        HandshakeResponse response = new HandshakeResponse();
        response.setAppId("app-1");
        response.setPassword("s3cret");

        String text = response.toString();

        assertTrue(text.contains("appId=app-1"), text);
        // The test checks for the password value itself, so it passes however the field is
        // labelled.
        assertFalse(text.contains("s3cret"), text);
    }
}
