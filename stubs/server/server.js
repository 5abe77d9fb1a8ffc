// Stand-in for the eHome cloud server (the real one commands the home's gateways and is not
// rebuilt here). Plain http on 127.0.0.1, the port from the command line, state in memory:
// it stores what the app sends and answers from what it stored, in the forms the app reads.
// Usage: node server.js PORT
'use strict';
const fs = require('fs');
const http = require('http');
const net = require('net');

const users = {};          // homeId -> { userId -> user }
const gateways = {};       // mac -> { mac, name, homeId, alive }: a gateway is known once it has reported
const devices = {};        // mac -> { "uid/sid" -> device }
const zones = {};          // zoneId -> { zoneId, homeId, zoneName, zoneImage }
const rules = {};          // ruleId -> the fields the app sent, with homeId, status and notify
const events = {};         // eventId -> likewise
const scenarios = {};      // scenarioId -> { scenarioId, homeId, scenarioName, scenarioImage }
const items = {};          // item _id -> the fields the app sent for a scenario's item
const notifications = [];  // what the list shows: alarms, device changes, rules met, events run
const eventsRun = {};      // event occurrences already run and recorded
const cameras = {};        // camera sensor uid -> { ID, PWD, httpPort, rtspPort, recordings: { yyyyMMdd: { name: content } } }
const cameraPorts = {};    // port -> the listener that plays a camera's HTTP or RTSP side there
const readings = [];       // every reading reported: { mac, uid, sid, st, value, time }
let nextId = 1;
let io = null;

// local time as the app writes it: yyyy-MM-dd HH:mm:ss
function now(d = new Date()) {
    const p = (n) => String(n).padStart(2, '0');
    return d.getFullYear() + '-' + p(d.getMonth() + 1) + '-' + p(d.getDate()) + ' ' + p(d.getHours()) + ':' + p(d.getMinutes()) + ':' + p(d.getSeconds());
}

function homeGateways(homeId) {
    return Object.values(gateways).filter((g) => g.homeId === homeId);
}

function deviceList(mac) {
    return Object.values(devices[mac] || {});
}

// the devices of a bound gateway, whole or by uid
function findDevices(req) {
    return deviceList(req.mac).filter((d) => d.uid === req.uid && (req.sid === undefined || d.sid === req.sid));
}

function isTrue(found, apply) {
    found.forEach(apply);
    return found.length > 0;
}

function ok(text, extra) {
    return Object.assign({ result: 'true', text: text }, extra || {});
}

function fail(text) {
    return { result: 'false', text: text };
}

function home(homeId) {
    return users[homeId] || {};
}

function user(req) {
    return home(req.homeId)[req.userId];
}

// a mail to an account: sent only to one with an address
function mail(u) {
    return !u ? fail('603') : u.email ? ok('601') : fail('602');
}

// Rules and schedule events: every key either kind is read by is there, "" when never sent.
const RULE_KEYS = ['st', 'value', 'mac', 'ruleName', 'uid', 'sid', 'actionType', 'set_t', 'andMac', 'andUid', 'andSid', 'andSt',
    'andSet_t', 'andValue', 'actionUid', 'actionSid', 'actionSt', 'actionValue', 'actionMac', 'eventName', 'type', 'eventDate',
    'startdate', 'enddate', 'time', 'day'];

function owned(store, homeId) {
    return Object.values(store).filter((x) => x.homeId === homeId);
}

function insert(store, idKey, req, limit, overLimit) {
    if (owned(store, req.homeId).length >= limit) {
        return fail(overLimit);
    }
    const item = { homeId: req.homeId, status: 'enable', notify: 'N' };
    RULE_KEYS.forEach((k) => { item[k] = ''; });
    item[idKey] = String(nextId++);
    store[item[idKey]] = Object.assign(item, req, { date: now() });
    return ok('');
}

function update(store, id, req, done, missing) {
    const item = store[id];
    if (!item || item.homeId !== req.homeId) {
        return fail(missing);
    }
    Object.assign(item, req, { date: now() });
    return ok(done);
}

function remove(store, id, homeId, done, failed) {
    if (!store[id] || store[id].homeId !== homeId) {
        return fail(failed);
    }
    delete store[id];
    return ok(done);
}

function setStatus(store, id, homeId, status, done, already) {
    const item = store[id];
    if (!item || item.homeId !== homeId || item.status === status) {
        return fail(already);
    }
    item.status = status;
    return ok(done);
}

function disableAll(store, homeId, done, noGateway) {
    const items = owned(store, homeId);
    if (homeGateways(homeId).length === 0) {
        return Object.assign(fail(noGateway), { fail_count: String(items.length) });
    }
    items.forEach((x) => { x.status = 'disable'; });
    return ok(done);
}

function setNotify(store, id, req) {
    const item = store[id];
    return isTrue(item && item.homeId === req.homeId ? [item] : [], (x) => { x.notify = req.notify; });
}

function record(mac, row) {
    const g = gateways[mac];
    if (g && g.homeId) {
        notifications.push(Object.assign({ _id: String(nextId++), homeId: g.homeId, action_rc: '0' }, row));
    }
}

// A rule's condition on a reading: numeric types by their comparison, the others by value.
function meets(st, setT, wanted, value) {
    if (!['1', '2', 'c'].includes(st)) {
        return String(value) === String(wanted);
    }
    const v = Number(value);
    const w = Number(wanted);
    return [v === w, v > w, v >= w, v < w, v <= w][Number(setT) - 1] === true;
}

function runRules(d, time) {
    Object.values(rules).filter((r) => r.status === 'enable' && r.mac === d.mac && r.uid === d.uid && r.sid === d.sid).forEach((r) => {
        const other = r.andUid ? findDevices({ mac: r.andMac, uid: r.andUid, sid: r.andSid })[0] : null;
        if (!meets(r.st, r.set_t, r.value, d.value) || (r.andUid && !(other && meets(r.andSt, r.andSet_t, r.andValue, other.value)))) {
            return;
        }
        let rc = '0';
        if (r.actionType === '2') {
            rc = isTrue(findDevices({ mac: r.actionMac, uid: r.actionUid, sid: r.actionSid }), (a) => { a.value = r.actionValue; }) ? '0' : '5';
        }
        record(d.mac, Object.assign({}, r, { alarm_type: 'rule', date: time, ruleValue: r.value, ruleandValue: r.andValue, action_rc: rc }));
    });
}

// Events run at their time: each occurrence up to now is run once, switching its device.
function runEvents() {
    const stamp = now();
    Object.values(events).filter((e) => e.status === 'enable').forEach((e) => {
        const times = [];
        if (e.type === '1') {
            times.push(e.eventDate + ':00');
        } else {
            for (const d = new Date(e.startdate.slice(0, 10) + 'T00:00:00'); now(d) <= stamp; d.setDate(d.getDate() + 1)) {
                const day = String(d.getDay() === 0 ? 7 : d.getDay());
                const date = now(d).slice(0, 10);
                if (date <= e.enddate.slice(0, 10) && e.day.split(',').includes(day)) {
                    times.push(date + ' ' + e.time.slice(0, 5) + ':00');
                }
            }
        }
        times.filter((t) => t <= stamp && !eventsRun[e.eventId + t]).forEach((t) => {
            eventsRun[e.eventId + t] = true;
            findDevices(e).forEach((d) => { d.value = e.value; });
            record(e.mac, Object.assign({}, e, { alarm_type: 'event', date: t }));
        });
    });
}

function inWindow(row, req) {
    const day = row.date.slice(0, 10);
    return row.homeId === req.homeId && day >= req.start_date && day <= req.end_date
        && (req.serviceType === '0' || row.st === req.serviceType);
}

// The camera's own side, on the ports its settings give: its HTTP CGI and recordings, and an
// RTSP endpoint that answers each request.
function cameraOn(port) {
    return Object.values(cameras).find((c) => c.httpPort === port || c.rtspPort === port);
}

function listenCamera(port, rtsp) {
    if (cameraPorts[port]) {
        return;
    }
    const listener = rtsp ? net.createServer((socket) => {
        socket.on('data', (data) => {
            const seq = (/CSeq: *(\d+)/i.exec(data.toString()) || [0, '1'])[1];
            socket.write('RTSP/1.0 200 OK\r\nCSeq: ' + seq + '\r\n\r\n');
        });
        socket.on('error', () => {});
    }) : http.createServer((request, response) => {
        const c = cameraOn(port);
        const auth = 'Basic ' + Buffer.from(c ? c.ID + ':' + c.PWD : '').toString('base64');
        if (!c || request.headers.authorization !== auth) {
            response.writeHead(401);
            response.end();
            return;
        }
        const url = new URL(request.url, 'http://camera');
        if (url.pathname === '/GetPlayBack.cgi') {
            const day = url.searchParams.get('Time');
            response.end(Object.keys(c.recordings[day] || {}).map((name) => 'sd/' + day + '/' + name).join('<br>'));
            return;
        }
        const [, sd, day, name] = url.pathname.split('/');
        const content = sd === 'sd' && (c.recordings[day] || {})[name];
        response.writeHead(content === undefined || content === false ? 404 : 200);
        response.end(content || '');
    });
    listener.on('error', () => { delete cameraPorts[port]; });
    listener.listen(Number(port), '127.0.0.1');
    cameraPorts[port] = listener;
}

function setCamera(uid, settings) {
    const c = cameras[uid] = cameras[uid] || { ID: 'admin', PWD: 'admin', httpPort: '83', rtspPort: '554', recordings: {} };
    ['ID', 'PWD', 'httpPort', 'rtspPort'].forEach((k) => { if (settings[k] !== undefined) c[k] = String(settings[k]); });
    Object.assign(c.recordings, settings.recordings || {});
    listenCamera(c.httpPort, false);
    listenCamera(c.rtspPort, true);
}

function read(file) {
    return fs.existsSync(file) ? fs.readFileSync(file) : null;
}

function newestVersion() {
    return String(Math.max(...fs.readdirSync(__dirname + '/apk').map((f) => parseInt(f, 10))));
}

const routes = {
    '/api/user-check': (req) => {
        const u = user(req);
        if (!u || u.password !== req.password) {
            return false;
        }
        return { _id: u._id, email: u.email, fullName: u.fullName, phoneNo: u.phoneNo, userType: u.userType };
    },
    '/api/insert-user': (req) => {
        const exists = Object.keys(home(req.homeId)).length > 0;
        if (req.insertType === '0' && exists) {
            return fail('403');
        }
        if (req.insertType !== '0' && !exists) {
            return fail('411');
        }
        if (user(req)) {
            return fail('401');
        }
        users[req.homeId] = home(req.homeId);
        users[req.homeId][req.userId] = {
            _id: String(nextId++), userId: req.userId, password: req.password, homeId: req.homeId,
            email: req.email || '', fullName: req.fullName || '', phoneNo: req.phoneNo || '',
            userType: req.userType, lanId: req.lanId,
        };
        return ok('');
    },
    '/api/forget-pwd': (req) => mail(user(req)),
    '/api/re-sendmail': (req) => mail(user(req)),
    '/api/update-user-phoneId': (req) => {
        const u = user(req);
        if (!u) {
            return fail('411');
        }
        u.phoneId = req.phoneId;
        u.apkversion = req.apkversion;
        return ok('412');
    },
    '/api/account-list': (req) => Object.values(home(req.homeId)).map((u) => (
        { userId: u.userId, fullName: u.fullName, userType: u.userType, phoneNo: u.phoneNo, email: u.email })),
    '/api/update-user-info': (req) => {
        const u = user(req);
        const pwd = req.updatePwd === '1';
        if (!u || u.password !== req.password) {
            return fail(pwd ? '406' : '404');
        }
        if (pwd) {
            u.password = req.newpassword;
            return ok('407');
        }
        Object.assign(u, { email: req.email, fullName: req.fullName, phoneNo: req.phoneNo });
        return ok('405');
    },
    '/api/getGatewaylist': (req) => ({
        serverTime: now(),
        mac: homeGateways(req.homeId).map((g) => ({ mac: g.mac, name: g.name, gateway_alive: g.alive })),
    }),
    '/api/Gw-bind-HomeId': (req) => {
        const g = gateways[req.mac];
        if (!users[req.homeId]) {
            return fail('203');
        }
        if (!g || (g.homeId && g.homeId !== req.homeId)) {
            return fail('201');
        }
        if (g.homeId === req.homeId) {
            return fail('202');
        }
        g.homeId = req.homeId;
        return ok('204');
    },
    '/api/Gw_unbind_HomeId': (req) => {
        const g = gateways[req.mac];
        if (!g || g.homeId !== req.homeId) {
            return fail('206');
        }
        g.homeId = null;
        return ok('207');
    },
    '/api/Gw-editor-name': (req) => {
        const g = gateways[req.mac];
        if (!g || g.homeId !== req.homeId) {
            return fail('209');
        }
        g.name = req.gwName;
        return ok('210');
    },
    '/api/open-join-mode': (req) => {
        const g = gateways[req.mac];
        if (!g || g.homeId !== req.homeId) {
            return fail('306');
        }
        return ok('305');
    },
    '/api/scan': (req) => {
        const macs = (req.mac || []).filter((m) => gateways[m] && gateways[m].homeId === req.homeId);
        return macs.length > 0 ? { result: 'true', fail_count: (req.mac || []).length - macs.length } : fail('');
    },
    '/api/get-device-value-all': (req) => {
        const bound = homeGateways(req.homeId);
        if (bound.length === 0) {
            return false;
        }
        let list = [].concat(...bound.map((g) => deviceList(g.mac)));
        if (req.searchType === '1') {
            list = list.filter((d) => (req.macarray || []).includes(d.mac));
        } else if (req.searchType === '2') {
            list = list.filter((d) => (req.zonearray || []).includes(d.zoneId));
        }
        return list.concat([{ serverTime: now() }]);
    },
    '/api/set-device-value': (req) => isTrue(findDevices(req), (d) => { d.value = req.value; d.date = now(); }),
    '/api/rename-device': (req) => isTrue(findDevices({ mac: req.mac, uid: req.uid }),
        (d) => { d.deviceName = req.newName; d.serviceName = req.serviceName || ''; }),
    '/api/set-device-notify': (req) => isTrue(findDevices({ mac: req.mac, uid: req.uid }), (d) => { d.notify = req.notify; }),
    '/api/set-all-device-notify': (req) => isTrue([].concat(...homeGateways(req.homeId).map((g) => deviceList(g.mac))),
        (d) => { d.notify = req.notify; }) || homeGateways(req.homeId).length > 0,
    '/api/delete-sensor-mode': (req) => {
        const g = gateways[req.mac];
        const found = g && g.homeId === req.homeId ? findDevices({ mac: req.mac, uid: req.uid }) : [];
        found.forEach((d) => delete devices[req.mac][d.uid + '/' + d.sid]);
        return found.length > 0 ? ok('303') : fail('304');
    },
    '/api/get-zones': (req) => Object.values(zones).filter((z) => z.homeId === req.homeId).map((z) => Object.assign({}, z, {
        count: String([].concat(...homeGateways(req.homeId).map((g) => deviceList(g.mac))).filter((d) => d.zoneId === z.zoneId).length),
    })),
    '/api/add-zone': (req) => {
        const zoneId = 'z' + nextId++;
        zones[zoneId] = { zoneId: zoneId, homeId: req.homeId, zoneName: req.zoneName, zoneImage: String(req.zoneImage) };
        return true;
    },
    '/api/update-zone': (req) => isTrue([zones[req.zoneId]].filter((z) => z && z.homeId === req.homeId),
        (z) => { z.zoneName = req.newName; z.zoneImage = String(req.zoneImage); }),
    '/api/delete-zone': (req) => {
        const z = zones[req.zoneId];
        if (!z || z.homeId !== req.homeId) {
            return false;
        }
        delete zones[req.zoneId];
        Object.keys(devices).forEach((mac) => deviceList(mac).filter((d) => d.zoneId === req.zoneId).forEach((d) => { d.zoneId = ''; }));
        return true;
    },
    '/api/map-device-zone': (req) => {
        const z = zones[req.zoneId];
        return z && z.homeId === req.homeId ? isTrue(findDevices({ mac: req.mac, uid: req.uid }), (d) => { d.zoneId = req.zoneId; }) : false;
    },
    '/api/reset-device-zone': (req) => isTrue(findDevices({ mac: req.mac, uid: req.uid }), (d) => { d.zoneId = ''; }),
    '/api/query-rule': (req) => owned(rules, req.homeId).filter((r) => !req.ruleId || r.ruleId === req.ruleId),
    '/api/insert-rule': (req) => insert(rules, 'ruleId', req, 10, '118'),
    '/api/update-rule': (req) => update(rules, req.ruleId, req, '101', '103'),
    '/api/delete-rule': (req) => remove(rules, req.ruleId, req.homeId, '104', '105'),
    '/api/active-rule': (req) => setStatus(rules, req.ruleId, req.homeId, 'enable', '111', '114'),
    '/api/disable-rule': (req) => setStatus(rules, req.ruleId, req.homeId, 'disable', '107', '110'),
    '/api/disable-all-rule': (req) => disableAll(rules, req.homeId, '117', '116'),
    '/api/notify-rule': (req) => setNotify(rules, req.ruleId, req),
    '/api/query-schedule-event': (req) => owned(events, req.homeId).filter((e) => !req.eventId || e.eventId === req.eventId),
    '/api/insert-schedule-event': (req) => insert(events, 'eventId', req, 10, '516'),
    '/api/update-schedule-event': (req) => update(events, req.eventId, req, '501', '518'),
    '/api/delete-schedule-event': (req) => remove(events, req.eventId, req.homeId, '503', '504'),
    '/api/active-schedule-event': (req) => setStatus(events, req.eventId, req.homeId, 'enable', '508', '510'),
    '/api/disable-schedule-event': (req) => setStatus(events, req.eventId, req.homeId, 'disable', '505', '507'),
    '/api/disable-all-schedule-event': (req) => disableAll(events, req.homeId, '513', '512'),
    '/api/notify-schedule-event': (req) => setNotify(events, req.eventId, req),
    '/api/get-scenarios': (req) => owned(scenarios, req.homeId).map((x) => Object.assign({}, x, {
        count: String(Object.values(items).filter((i) => i.scenarioId === x.scenarioId).length),
    })),
    '/api/add-scenario': (req) => {
        const scenarioId = 's' + nextId++;
        scenarios[scenarioId] = { scenarioId: scenarioId, homeId: req.homeId, scenarioName: req.scenarioName, scenarioImage: String(req.scenarioImage) };
        return true;
    },
    '/api/update-scenario-info': (req) => isTrue([scenarios[req.scenarioId]].filter((x) => x && x.homeId === req.homeId),
        (x) => { x.scenarioName = req.newName; x.scenarioImage = String(req.scenarioImage); }),
    '/api/delete-scenario': (req) => {
        const x = scenarios[req.scenarioId];
        if (!x || x.homeId !== req.homeId) {
            return false;
        }
        delete scenarios[req.scenarioId];
        Object.values(items).filter((i) => i.scenarioId === req.scenarioId).forEach((i) => delete items[i._id]);
        return true;
    },
    '/api/add-device-to-scenario': (req) => {
        if (!scenarios[req.scenarioId] || scenarios[req.scenarioId].homeId !== req.homeId) {
            return false;
        }
        const id = 'i' + nextId++;
        items[id] = Object.assign({ _id: id }, req, { date: now() });
        return true;
    },
    '/api/delete-device-scenario': (req) => {
        if (!items[req.id]) {
            return false;
        }
        delete items[req.id];
        return true;
    },
    '/api/get-scenario-value-all-byId': (req) => Object.values(items).filter((i) => i.scenarioId === req.scenarioId).map((i) => {
        const shown = { _id: i._id, scenarioId: i.scenarioId, type: i.type, date: i.date, notify: i.notify || '' };
        if (i.type === 'io' || i.type === 'sensornotify') {
            const d = findDevices(i)[0] || {};
            Object.assign(shown, { uid: i.uid, sid: i.sid, st: i.st, value: i.value, deviceName: d.deviceName || i.uid, serviceName: d.serviceName || '' });
        } else if (i.type === 'rulenotify') {
            Object.assign(shown, { ruleId: i.ruleId }, rules[i.ruleId] ? { ruleName: rules[i.ruleId].ruleName } : {});
        } else {
            Object.assign(shown, { eventId: i.eventId }, events[i.eventId] ? { eventName: events[i.eventId].eventName } : {});
        }
        return shown;
    }).concat([{ serverTime: now() }]),
    // A run sets what each item names: a device's value, a sensor's, a rule's or an event's notification.
    '/api/excute-scenario': (req) => {
        const x = scenarios[req.scenarioId];
        if (!x || x.homeId !== req.homeId) {
            return { result: 'false', fail_count: '0' };
        }
        let failed = 0;
        Object.values(items).filter((i) => i.scenarioId === req.scenarioId).forEach((i) => {
            const done = i.type === 'io' ? isTrue(findDevices(i), (d) => { d.value = i.value; d.date = now(); })
                : i.type === 'sensornotify' ? isTrue(findDevices({ mac: i.mac, uid: i.uid }), (d) => { d.notify = i.notify; })
                    : setNotify(i.type === 'rulenotify' ? rules : events, i.type === 'rulenotify' ? i.ruleId : i.eventId, i);
            failed += done ? 0 : 1;
        });
        return { result: failed === 0 ? 'true' : 'false', fail_count: String(failed) };
    },
    '/api/get-notification': (req) => {
        runEvents();
        return notifications.filter((n) => inWindow(n, req));
    },
    '/api/delete-notification': (req) => {
        const kept = notifications.filter((n) => !inWindow(n, req));
        notifications.splice(0, notifications.length, ...kept);
        return true;
    },
    // minimum, maximum and average of a sensor's readings, for each day or hour of the period
    '/api/get-history-data': (req) => {
        const hour = req.searchType === 'hour';
        const groups = {};
        readings.filter((r) => (req.mac || []).includes(r.mac) && r.uid === req.uid).forEach((r) => {
            const day = r.time.slice(0, 10);
            if (day >= req.startdate && (hour ? day < req.enddate : day <= req.enddate)) {
                const end = hour ? r.time.slice(0, 13) + ':59:59' : day + ' 23:59:59';
                (groups[end] = groups[end] || []).push(Number(r.value));
            }
        });
        return Object.keys(groups).sort().map((end) => {
            const v = groups[end];
            return { enddate: end, min: String(Math.min(...v)), max: String(Math.max(...v)), avg: String(v.reduce((a, b) => a + b, 0) / v.length) };
        });
    },
    '/api/get-ipcam-info': (req) => {
        const g = gateways[req.mac];
        const c = cameras[req.uid];
        return g && g.homeId === req.homeId && c ? [{ ID: c.ID, PWD: c.PWD, httpPort: c.httpPort, rtspPort: c.rtspPort }] : [];
    },
    '/api/set-ipcam-info': (req) => {
        const g = gateways[req.mac];
        if (!g || g.homeId !== req.homeId || !cameras[req.uid]) {
            return false;
        }
        setCamera(req.uid, { ID: req.id, PWD: req.pwd, httpPort: req.httpPort, rtspPort: req.rtspPort });
        return true;
    },
    // the user manual of a language, and the newest app version and its file, from the files held
    '/api/sendsop': (req, url) => read(__dirname + '/manuals/sop_' + Number(url.searchParams.get('lan')) + '.pdf'),
    '/apkversion': () => ({ _id: newestVersion() }),
    '/apkdownload': () => read(__dirname + '/apk/' + newestVersion() + '.apk'),
    // Not the cloud server's: a run plays a gateway that reports a device and its reading. The
    // gateway is then online; the device is stored and its reading kept and sent to the app.
    '/stand-in/report': (req) => {
        const time = req.date || now();
        const g = gateways[req.mac] = gateways[req.mac] || { mac: req.mac, name: req.mac, homeId: null };
        g.alive = time;
        devices[req.mac] = devices[req.mac] || {};
        const key = req.uid + '/' + req.sid;
        const joined = !devices[req.mac][key];
        const d = devices[req.mac][key] = devices[req.mac][key] || {
            mac: req.mac, uid: req.uid, sid: req.sid, deviceName: req.deviceName || req.uid, serviceName: '',
            registrytime: time, level: 'Normal', notify: 'N', battery_status: '0', battery_status_change_time: '',
            cam_uid: req.cam_uid || '', zoneId: '',
        };
        Object.assign(d, { st: req.st, ab: req.ab, value: req.value, date: time });
        if (req.st === '1d') {
            setCamera(req.uid, req);
        }
        ['level', 'battery_status'].forEach((k) => { if (req[k] !== undefined) d[k] = req[k]; });
        readings.push({ mac: req.mac, uid: req.uid, sid: req.sid, st: req.st, value: req.value, time: time });
        if (joined) {
            record(req.mac, { alarm_type: 'device change', date: time, uid: req.uid, sid: req.sid });
        }
        if (req.alarm) {
            record(req.mac, { alarm_type: 'alarm', date: time, uid: req.uid, sid: req.sid, st: req.st, value: req.value, level: d.level });
        }
        runRules(d, time);
        io.emit(req.mac, { mac: req.mac, uid: req.uid, sid: req.sid, value: req.value, sensordata_time: time });
        return true;
    },
    '/api/delete-user': (req) => {
        if (!user(req)) {
            return fail('408');
        }
        delete users[req.homeId][req.userId];
        return ok('410');
    },
};

const server = http.createServer((request, response) => {
    let body = '';
    request.on('data', (chunk) => { body += chunk; });
    request.on('end', () => {
        const path = request.url.split('?')[0];
        let route = routes[path];
        let req = {};
        try {
            req = body ? JSON.parse(body) : {};
        } catch (e) {
            route = null;
        }
        if (!route) {
            response.writeHead(404);
            response.end();
            return;
        }
        const answer = route(req, new URL(request.url, 'http://server'));
        if (answer === null || Buffer.isBuffer(answer)) {
            response.writeHead(answer ? 200 : 404, { 'Content-Type': 'application/octet-stream' });
            response.end(answer || '');
            return;
        }
        response.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' });
        response.end(JSON.stringify(answer));
    });
});

io = require('socket.io')(server);

server.listen(Number(process.argv[2] || 0), '127.0.0.1', () => {
    console.log('listening on ' + server.address().port);
});
