/*
 * Mutable holder of the first name, last name and email that SignUpFragment reads from preferences
 * to prefill its form.
 */
package app.adg.signup;

public class UserProfile {
    public String firstName;
    public String lastName;
    public String email;

    public UserProfile(String firstName,
                       String lastName,
                       String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }
}
