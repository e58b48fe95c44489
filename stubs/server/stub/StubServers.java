// Stand-ins: starts every stand-in server on 127.0.0.1 (free ports) and points the app's settings
// (com.ralsarex.mobile72.yn.ServerSettings system properties) at them. Used by the tests and the README run.
package stub;

import stub.im.ClazzWorkServer;
import stub.im.ImServer;
import stub.lbs.LbsServer;
import stub.school.SchoolServer;
import stub.shequ.SheQuServer;
import stub.watch.WatchCloudServer;

public final class StubServers {
    public final SchoolServer school;
    public final SheQuServer shequ;
    public final LbsServer lbs;
    public final ClazzWorkServer clazzWork;
    public final ImServer im;
    public final WatchCloudServer watch;

    private static StubServers running;

    private StubServers() throws Exception {
        school = SchoolServer.start(0);
        shequ = SheQuServer.start(0);
        lbs = LbsServer.start(0);
        clazzWork = ClazzWorkServer.start(0);
        im = ImServer.start(0);
        watch = WatchCloudServer.start(0);
        System.setProperty("school.api.host", school.host());
        System.setProperty("school.shequ.host", shequ.host());
        System.setProperty("school.avatar.host", shequ.host());
        System.setProperty("school.lbs.host", lbs.host());
        System.setProperty("school.clazzwork.host", clazzWork.host());
        System.setProperty("school.im.url", im.url());
        System.setProperty("watch.cloud.host", watch.host());
        System.setProperty("watch.platform.host", "http://127.0.0.1:" + school.port());
    }

    /** Starts the servers once per class loader and returns them. */
    public static synchronized StubServers start() throws Exception {
        if (running == null) running = new StubServers();
        return running;
    }
}
