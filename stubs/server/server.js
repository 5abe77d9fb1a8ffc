// Stand-in for the eHome cloud server (the real one commands the home's gateways and is not
// rebuilt here). Plain http on 127.0.0.1, the port from the command line, state in memory:
// it stores what the app sends and answers from what it stored, in the forms the app reads.
// Usage: node server.js PORT
'use strict';
const http = require('http');

const users = {};          // homeId -> { userId -> user }
let nextId = 1;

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
    '/api/forget-pwd': (req) => (user(req) ? ok('601') : fail('603')),
    '/api/re-sendmail': (req) => (user(req) ? ok('601') : fail('603')),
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
        response.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' });
        response.end(JSON.stringify(route(req, request)));
    });
});

server.listen(Number(process.argv[2] || 0), '127.0.0.1', () => {
    console.log('listening on ' + server.address().port);
});
