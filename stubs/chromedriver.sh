#!/bin/bash
# STAND-IN LAUNCHER (not part of the library): runs Debian's chromedriver for the tests.
# As root, Chromium refuses to start without --no-sandbox, and chromedriver starts the browser
# binary directly, so this launcher runs chromedriver (and so Chromium) as the unprivileged user
# nobody, with a home folder that user owns. The setting chromedriver.path names this file.
if [ "$(id -u)" != "0" ]; then
	exec /usr/bin/chromedriver "$@"
fi
HOME_DIR=$(mktemp -d /tmp/chromedriver-home.XXXXXX)
chown nobody:nogroup "$HOME_DIR"
exec setpriv --reuid=nobody --regid=nogroup --clear-groups env HOME="$HOME_DIR" /usr/bin/chromedriver "$@"
