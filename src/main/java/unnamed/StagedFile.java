/*
 * One file written to USB under a pending name, waiting to be published under its final name.
 * publishStagedFiles sets preserved once an earlier file has moved to previousName, and committed
 * once the staged copy holds the final name, so that a rollback undoes only those steps.
 */
package unnamed;

public final class StagedFile {
    public final String name;
    public final UsbDocument staged;
    public final String previousName;
    public boolean preserved;
    public boolean committed;

    public StagedFile(String name, UsbDocument staged, String previousName) {
        this.name = name;
        this.staged = staged;
        this.previousName = previousName;
    }
}
