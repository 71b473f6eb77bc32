package app.share;

/**
 * The share form's values; FormHelper fills it through the share getters and setters.
 */
public class ShareForm {
    public String firstName;
    public String lastName;
    public String email;
    public String note;
}
