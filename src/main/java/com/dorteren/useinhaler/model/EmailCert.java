/*
 * Plain public-field holder of SMTP port, host, auth and STARTTLS settings, a password, and the
 * recipient, subject and body, all as strings.
 */
package com.dorteren.useinhaler.model;

public class EmailCert {
    public String emailPort, emailHost, smtpAuth, starttls, password, to, subject, body;
}
