/*
 * Checks the condition of each install and uninstall script by evaluating it through InstallerHost
 * against a context that lists only the true variables and mode words. Because any unlisted
 * variable reads false, every negative case is built by leaving a word out or by supplying a
 * different script's variable.
 */
import com.install4j.api.Util;
import com.install4j.api.context.Context;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScriptsTest
{
    /**
     * Passes no installation directory, so getInstallationDirectory answers null.
     */
    private static Context context(String... words)
    {
        return InstallerHost.context(Arrays.asList(words), null);
    }

    @Test
    public void windowsOnlyCheckboxesShowOnWindows()
        throws Exception
    {
        // The expected value is Util.isWindows(), so the test passes on any platform while
        // checking that both checkboxes are visible on Windows only.
        assertEquals(Util.isWindows(), InstallerHost.checkboxVisible(new I4jScript_Internal_29(), context()));
        assertEquals(Util.isWindows(), InstallerHost.checkboxVisible(new I4jScript_Internal_30(), context()));
    }

    @Test
    public void installActionsFollowTheirVariables()
        throws Exception
    {
        assertTrue(InstallerHost.condition(new I4jScript_Internal_31(), context("createFileAssociation")));
        // Each negative case supplies another script's variable, so a script that read the wrong
        // variable would fail here.
        assertFalse(InstallerHost.condition(new I4jScript_Internal_31(), context("createDesktopLinkAction")));
        assertTrue(InstallerHost.condition(new I4jScript_Internal_32(), context("createQuicklaunchIconAction")));
        assertFalse(InstallerHost.condition(new I4jScript_Internal_32(), context("createFileAssociation")));
        assertTrue(InstallerHost.condition(new I4jScript_Internal_33(), context("createDesktopLinkAction")));
        assertFalse(InstallerHost.condition(new I4jScript_Internal_33(), context("createQuicklaunchIconAction")));
    }

    @Test
    public void launcherIsNotExecutedWhenUnattended()
        throws Exception
    {
        assertTrue(InstallerHost.condition(new I4jScript_Internal_34(), context("executeLauncherAction")));
        // "unattended" must switch the condition off even when its variable is true, and with no
        // words at all it is false.
        assertFalse(InstallerHost.condition(new I4jScript_Internal_34(), context("executeLauncherAction", "unattended")));
        assertFalse(InstallerHost.condition(new I4jScript_Internal_34(), context()));
    }

    @Test
    public void licenseIsKeptForAnUpgrade()
        throws Exception
    {
        assertTrue(InstallerHost.condition(new I4jScript_Internal_35(), context("removeLicense")));
        // "forUpgrade" overrides "removeLicense", so the license is kept during an upgrade
        // uninstall.
        assertFalse(InstallerHost.condition(new I4jScript_Internal_35(), context("removeLicense", "forUpgrade")));
        assertFalse(InstallerHost.condition(new I4jScript_Internal_35(), context()));
    }
}
