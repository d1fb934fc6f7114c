/*
 * The application of the tests and starts: starts the stand-in SDK server, points the SDK's
 * hosts setting at it and gives back the routes an earlier test replaced, then runs the game's
 * own App.
 */
package support;

import com.bilibili.snake.App;

import standin.SdkServer;

public class TestApp extends App {

    @Override
    public void onCreate() {
        System.setProperty("gsc.hosts", SdkServer.start().url());
        Env.restoreRoutes();
        super.onCreate();
    }
}
