-- Stand-in for the production Openfire XMPP server: a prosody configuration for runs and tests
-- on this machine. start.sh writes it to var/prosody.cfg.lua with @VAR@ replaced by the absolute
-- path of stubs/prosody/var, where prosody keeps its data, pid and log.
-- Plain legacy auth without TLS, as the app's Smack client logs in (SASL off, security disabled).
-- The VirtualHost is the XMPP service name the app uses: ServerConstant.SERVER_OPENFIRE_IP
-- (carwaitor.openfire, 127.0.0.1 here).
run_as_root = true
pidfile = "@VAR@/prosody.pid"
data_path = "@VAR@/data"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "presence"; "legacyauth" }
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
log = { info = "@VAR@/prosody.log" }
VirtualHost "127.0.0.1"
