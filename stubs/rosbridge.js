// Stand-in for the robot's rosbridge server (a device, not rebuilt here): a plain ws:// server on
// loopback that answers the rosbridge JSON ops the app sends (see Ros.kt).
//   node rosbridge.js [data.json] [port]     (defaults: robot.json beside this file, 9090)
// The data file holds each topic's current message ("topics") and the services that answer
// success false with a message ("failingServices"). A topic's message goes out on subscribe and
// then every two seconds, as a robot's telemetry does. Prints one line per op it receives.
'use strict';
const fs = require('fs');
const path = require('path');
const { WebSocketServer } = require('ws');

const dataFile = process.argv[2] || path.join(__dirname, 'robot.json');
const port = Number(process.argv[3] || 9090);
const data = JSON.parse(fs.readFileSync(dataFile, 'utf8'));
const topics = data.topics || {};
const failing = data.failingServices || {};
const clients = new Set();

function publish(socket, topic) {
  socket.send(JSON.stringify({ op: 'publish', topic, msg: topics[topic] }));
}

function publishToSubscribers(topic) {
  for (const client of clients) if (client.topics.has(topic)) publish(client.socket, topic);
}

const server = new WebSocketServer({ host: '127.0.0.1', port });
server.on('connection', (socket) => {
  const client = { socket, topics: new Set() };
  clients.add(client);
  socket.on('close', () => clients.delete(client));
  socket.on('message', (raw) => {
    let op;
    try { op = JSON.parse(raw); } catch (e) { console.log(`rosbridge: bad message ${raw}`); return; }
    console.log(`rosbridge: ${op.op} ${op.topic || op.service || ''} ${op.args ? JSON.stringify(op.args) : ''}`.trim());
    switch (op.op) {
      case 'subscribe':
        client.topics.add(op.topic);
        if (op.topic in topics) publish(socket, op.topic);
        break;
      case 'unsubscribe':
        client.topics.delete(op.topic);
        break;
      case 'call_service': {
        const failure = failing[op.service];
        socket.send(JSON.stringify({
          op: 'service_response', id: op.id, service: op.service, result: true,
          values: { success: failure === undefined, message: failure || '' },
        }));
        if (op.service === '/set_operating_mode' && failure === undefined) {
          topics['/current_operating_mode'] = { data: op.args.mode_name };
          publishToSubscribers('/current_operating_mode');
        }
        break;
      }
    }
  });
});
setInterval(() => {
  for (const client of clients) for (const topic of client.topics) if (topic in topics) publish(client.socket, topic);
}, 2000);
server.on('listening', () => console.log(`rosbridge: listening on ws://127.0.0.1:${port} (${dataFile})`));
