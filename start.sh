#!/usr/bin/env bash
# The program's start: the stand-in servers of stubs/ on loopback (started unless they already
# run, and left running for a second instance), then the app's LAUNCHER activity under
# Robolectric pointed at them; the PNG of each screen it shows goes to target/screens-<pid>.
set -euo pipefail
cd "$(dirname "$0")"
web_port=${WEB_PORT:-8080}
media_port=${MEDIA_PORT:-8906}
# built only when a source is newer than the last build, so a second instance leaves the first's classes alone
if [ ! -f target/test.classpath ] || [ -n "$(find src stubs build pom.xml -newer target/test.classpath | head -1)" ]; then
    mvn -q -B -DskipTests test-compile dependency:build-classpath \
        -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test
fi
cp="target/test-classes:target/classes:$(cat target/test.classpath)"
up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
up "$web_port" || nohup java -Djava.awt.headless=true -cp "$cp" standin.MeetingWebServer "$web_port" >> target/web-server.log 2>&1 &
up "$media_port" || nohup java -cp "$cp" standin.MediaServer "$media_port" "http://127.0.0.1:$web_port" >> target/media-server.log 2>&1 &
for _ in $(seq 50); do up "$web_port" && up "$media_port" && break; sleep 0.2; done
echo "servers: web http://127.0.0.1:$web_port (log target/web-server.log, SMS codes there), media 127.0.0.1:$media_port"
java -Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local="${MAVEN_REPO:-$HOME/.m2/repository}" \
    -Dstandin.web="http://127.0.0.1:$web_port" -Dstandin.media="$media_port" -Dlaunch.out="target/screens-$$" \
    -cp "$cp" org.junit.runner.JUnitCore com.alvinor.anychatmeeting.Launch
