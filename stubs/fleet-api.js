// Stand-in for the fleet REST server (a server that commands robots, not rebuilt here): a plain
// http:// server on loopback serving every path that RobotApi.kt calls, in the shapes RobotApi
// reads, from an in-memory state loaded from a JSON data file and kept as the requests change it.
//   node fleet-api.js [data.json] [port]     (defaults: fleet.json beside this file, 8080)
// An unknown order, mission or location, or a wrong x-robot-key while authKey is set, gets an error
// status with an empty body. Prints one line per request.
'use strict';
const fs = require('fs');
const http = require('http');
const path = require('path');

const dataFile = process.argv[2] || path.join(__dirname, 'fleet.json');
const port = Number(process.argv[3] || 8080);
const state = JSON.parse(fs.readFileSync(dataFile, 'utf8'));
const BLOCKED = [14, 19, 20, 21];

const ok = (extra) => Object.assign({ success: true }, extra);
const findOrder = (id) => state.orders.find((o) => o.orderId === id);
const findMission = (id) => state.missions.find((m) => m._id === id);

function setRobotPhase(body, phase) {
  const mission = findMission(body.missionId);
  const entry = mission && mission.assignedRobots.find((r) => r.robotId === body.robotId);
  if (!entry) return null;
  entry.phase = phase;
  return ok();
}

function setActivePhase(body, phase) {
  const active = state.activeMission;
  if (!active || active.mission._id !== body.missionId) return null;
  active.missionRun.phase = phase;
  return ok();
}

// Each handler returns the reply's JSON, or null for an error status with an empty body.
const routes = {
  'POST /robot/v1/getRobotStatus': (b) =>
    b.robotId === state.robotId ? { data: { robotDetailStatus: { fleetId: state.fleetId } } } : null,
  'GET /missions/getmissionsbyfleetid': (b, query) =>
    ({ missions: state.missions.filter((m) => m.fleetId === query.get('fleetId')) }),
  'POST /missions/start-mission': (b) => setRobotPhase(b, 'active'),
  'POST /missions/stop-mission': (b) => setRobotPhase(b, 'idle'),
  'POST /locations/getLocationsByRobotFleet': () => ({ data: state.locations }),
  'POST /robot/moveToLocation': (b) =>
    state.locations.some((l) => l.locationName === b.locationName) ? ok() : null,
  'POST /robot/summonToLocation': (b) => (state.locations.some((l) => l._id === b._id) ? ok() : null),
  'POST /order/transit': () => ({ data: { order: state.orders } }),
  'POST /order/change-location': (b) => {
    const order = findOrder(b.orderId);
    if (!order) return null;
    order.delivery = b.delivery;
    return ok();
  },
  'POST /order/cancel': (b) => removeOrder(b.orderId),
  'POST /order/partialcollect': (b) => removeOrder(b.orderId),
  'POST /robot/v1/sendRobotHome': (b) => (b.robotId === state.robotId ? ok() : null),
  'POST /order/retrieve': () => {
    const blocked = state.orders.filter((o) => BLOCKED.includes(o.statusCode));
    state.orders = state.orders.filter((o) => !blocked.includes(o));
    return ok({ data: { cabinIds: blocked.map((o) => o.cabinId) } });
  },
  'POST /robot/activemission': () => state.activeMission || {},
  'POST /missions/robot/pause-mission': (b) => setActivePhase(b, 'paused'),
  'POST /missions/robot/resume-mission': (b) => setActivePhase(b, 'active'),
  'POST /robot/topscreen/cabinopened': (b) => (b.cabinId ? ok() : null),
};

function removeOrder(orderId) {
  if (!findOrder(orderId)) return null;
  state.orders = state.orders.filter((o) => o.orderId !== orderId);
  return ok();
}

http.createServer((req, res) => {
  let raw = '';
  req.on('data', (chunk) => { raw += chunk; });
  req.on('end', () => {
    const url = new URL(req.url, 'http://127.0.0.1');
    const handler = routes[`${req.method} ${url.pathname}`];
    let body = {};
    try { body = raw ? JSON.parse(raw) : {}; } catch (e) { body = null; }
    let status = 200;
    let reply = null;
    if (state.authKey && req.headers['x-robot-key'] !== state.authKey) status = 401;
    else if (!handler || body === null) status = 404;
    else if ((reply = handler(body, url.searchParams)) === null) status = 404;
    console.log(`fleet-api: ${req.method} ${url.pathname}${url.search} ${raw} -> ${status}`);
    if (reply === null) {
      res.writeHead(status).end();
    } else {
      res.writeHead(200, { 'Content-Type': 'application/json' }).end(JSON.stringify(reply));
    }
  });
}).listen(port, '127.0.0.1', () => console.log(`fleet-api: listening on http://127.0.0.1:${port} (${dataFile})`));
