#!/bin/bash
# Stand-in for the production Openfire XMPP server: starts Debian's prosody on 127.0.0.1:5222 with
# the configuration beside this script and registers the seeded accounts.
# Usage: bash stubs/prosody/start.sh   (as root; returns once the port answers and the accounts
# exist; a prosody already answering on 127.0.0.1:5222 is left as it is)
# Data, pid, log and the written configuration are kept in stubs/prosody/var (git-ignored), outside
# target/, so that `mvn clean` does not remove them while prosody runs.
set -e

DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
VAR="$DIR/var"
CFG="$VAR/prosody.cfg.lua"
# The XMPP service name (prosody VirtualHost) the app connects with: ServerConstant.SERVER_OPENFIRE_IP
XMPP_HOST="127.0.0.1"

mkdir -p "$VAR/data" "$VAR/certs"
sed "s|@VAR@|$VAR|g" "$DIR/prosody.cfg.lua" > "$CFG"

port_answers() {
	(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null
}

if port_answers; then
	echo "prosody: 127.0.0.1:5222 already answers"
	if ! { [ -f "$VAR/prosody.pid" ] && kill -0 "$(cat "$VAR/prosody.pid")" 2>/dev/null; }; then
		echo "prosody: warning: that server was not started by this script; the accounts below go to $VAR/data" >&2
	fi
else
	nohup setsid prosody --config "$CFG" > "$VAR/prosody.out" 2>&1 < /dev/null &
	for i in $(seq 1 100); do
		if port_answers; then
			break
		fi
		sleep 0.2
	done
	if ! port_answers; then
		echo "prosody did not start, see $VAR/prosody.out and $VAR/prosody.log" >&2
		exit 1
	fi
	echo "prosody: started on 127.0.0.1:5222 (config $CFG)"
fi

# 服务人员账号：XMPP密码是登录密码的MD5(与HTTP登录发送的一致)
# 派单账号 admin：发送订单，接收状态和位置
register() {
	prosodyctl --config "$CFG" register "$1" "$XMPP_HOST" "$2"
}
register 13800000001 e10adc3949ba59abbe56e057f20f883e
register 13800000002 c33367701511b4f6020ec61ded352059
register admin dispatch
echo "prosody: accounts 13800000001, 13800000002, admin registered on $XMPP_HOST"
