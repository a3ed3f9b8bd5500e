/*
 * Uninstall action that removes items recorded as child nodes of a preferences node, first under
 * the system root and then under the user root. uninstall drives the progress display and calls
 * deleteIntegrations once per root. That method opens the node, passes its children to
 * deleteEntries and flushes. deleteEntries acts only on entries whose origin matches this
 * installation: it deletes files, restores backups and removes each entry node, then deletes the
 * collected directories, deepest first.
 */
package com.zendeno.installer;

import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.installer.helper.Logger;
import com.exe4j.runtime.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class ZendeNoUninstallAction extends AbstractUninstallAction {
    /**
     * Each child of this node describes one item through its name, type and origin attributes.
     */
    public static final String INTEGRATION_FILES_NODENAME = "/com/zendeno/integrations/files";

    /**
     * Appended to a recorded path to locate the copy restored for backup entries.
     */
    public static final String BACKUP_SUFFIX = ".jpbak";
    public static final String ATTRIBUTE_TYPE = "type";
    public static final String ATTRIBUTE_NAME = "name";
    public static final String ATTRIBUTE_ORIGIN = "origin";

    /**
     * Any type other than dir or backup is treated as a plain file.
     */
    public static final String TYPE_DIR = "dir";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_BACKUP = "backup";

    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
            ProgressInterface pi = context.getProgressInterface();

            if (pi != null) {
                pi.setStatusMessage("Removing IDE integrations ...");
                pi.setIndeterminateProgress(true);
                pi.setDetailMessage("");

            try {
                // An interrupt only ends this pause early.
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }

        }

        // Errors in one root are caught inside deleteIntegrations, so the other root is still
        // processed.
        deleteIntegrations(context, Preferences.systemRoot());
        deleteIntegrations(context, Preferences.userRoot());

        if (pi != null) {
            pi.setPercentCompleted(100);
            pi.setIndeterminateProgress(false);
        }

        // Returns true even if deletions failed, because those errors are only printed or logged.
        return true;
    }

    private void deleteIntegrations(UninstallerContext context, Preferences basePrefs) {
        try {
            String canonicalInstallationDir = context.getInstallationDirectory().getCanonicalPath();

            // node() would create a missing node, so the check comes first and a root with nothing
            // recorded is left untouched.
            if (!basePrefs.nodeExists(INTEGRATION_FILES_NODENAME)) {
                return;
            }

            Preferences prefs = basePrefs.node(INTEGRATION_FILES_NODENAME);
            String[] childrenNames = prefs.childrenNames();
            deleteEntries(prefs, childrenNames, canonicalInstallationDir);

            prefs.flush();
        }
            catch (Exception ex) {
                // IOException from getCanonicalPath or BackingStoreException is printed, and the
                // rest of this root is skipped.
                ex.printStackTrace();
            }
    }

    private void deleteEntries(Preferences prefs, String[] childrenNames, String canonicalInstallationDir) throws BackingStoreException {
        // Directories are deleted only after every entry is handled, so the files inside them go
        // first.
        List dirs = new ArrayList();
        for (int i=0; i<childrenNames.length; i++) {
            Preferences current = prefs.node(childrenNames[i]);

            String fileName = current.get(ATTRIBUTE_NAME, "");
            String type = current.get(ATTRIBUTE_TYPE, "");
            String origin = current.get(ATTRIBUTE_ORIGIN, "");
            if (!origin.equals(canonicalInstallationDir)) {
                // skip entries which have been added by another installation
                continue;
            }

            File file = new File(fileName);

            if (type.equals(TYPE_DIR)) {
                // File.equals compares paths, so a directory recorded twice is kept once.
                if (!dirs.contains(file)) {
                    dirs.add(file);
                }
            }
            else
              if (type.equals(TYPE_BACKUP)) {
                File backup = new File(file.getAbsolutePath()+BACKUP_SUFFIX);
                // The backup is restored only when both files exist. Otherwise the files stay as
                // they are, but the entry node is still removed below.
                if (file.exists() && backup.exists()) {
                    if (file.delete()) {
                        if (!backup.renameTo(file)) {
                            // fall back to copying when the rename fails
                            try {
                                FileUtil.copyFile(backup, file);
                                backup.delete();
                            }
                            catch (IOException ex) {
                                Logger.getInstance().error(this, "Could not copy backup file");
                                Logger.getInstance().log(ex);
                            }
                        }
                    }
                }
            }
            else {
                // files
                file.delete();
            }
            // Every entry matching the origin loses its node whether or not its file step
            // succeeded.
            current.clear();
            current.removeNode();
        }
        Collections.sort(dirs, new Comparator() {
            public int compare(Object o1, Object o2) {
                // longer paths first, so sub-dirs are deleted before their parent dirs
                int length1 = ((File)o1).getPath().length();
                int length2 = ((File)o2).getPath().length();
                // For a/b/c against a/b the result is 3-5 = -2, so a/b/c sorts first.
                return length2-length1;
            }
        });
        for (Iterator iter = dirs.iterator(); iter.hasNext(); ) {
            File dir = (File) iter.next();
            // File.delete removes only empty directories, so a parent that still holds other
            // content stays.
            dir.delete();
        }
    }

}
