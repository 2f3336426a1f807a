/*
 * List of login provider names that holds one entry, Google, from construction.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.PubuLoginActivity;

import java.util.ArrayList;

public class LoginProviderList extends ArrayList<String> {
    public LoginProviderList(PubuLoginActivity activity) {
        add("Google");
    }
}
