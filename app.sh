#!/bin/sh
# Installs what the build needs (aapt, Android's framework resources, MariaDB) when it is missing,
# starts MariaDB with the search database (src/main/resources/db_seek.sql), then runs the tests
# ("./app.sh test") or starts the app under Robolectric ("./app.sh start").
set -e
cd "$(dirname "$0")"
missing=""
command -v aapt >/dev/null || missing="$missing aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing="$missing android-framework-res"
command -v mysqld_safe >/dev/null || missing="$missing mariadb-server"
if [ -n "$missing" ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y $missing
fi
if ! mysqladmin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    mysqld_safe --user=mysql >/dev/null 2>&1 &
    for i in $(seq 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -e "CREATE DATABASE IF NOT EXISTS video; CREATE USER IF NOT EXISTS 'video'@'localhost' IDENTIFIED BY 'video'; GRANT ALL ON video.* TO 'video'@'localhost';"
mysql video < src/main/resources/db_seek.sql
case "$1" in
    start) mvn -B -q -Pstart test ;;
    *) mvn -B test ;;
esac
