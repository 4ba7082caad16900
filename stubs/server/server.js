// Local backend for the app: Parse Server on /parse, static assets on /assets,
// the welcome-mail endpoint on /welcome (all on port 1337) and an SMTP sink on
// port 2525 that writes every accepted mail to .run/mail/<n>.eml.
// Started by start.sh; settings are shared with the app and the seed.
'use strict';
const fs = require('fs');
const path = require('path');
const RUN = path.join(__dirname, '.run');
// Parse Server's file logs go to .run/logs (set before it is loaded).
process.env.PARSE_SERVER_LOGS_FOLDER = path.join(RUN, 'logs');
const express = require('express');
const { ParseServer } = require('parse-server');
const { SMTPServer } = require('smtp-server');

const HTTP_PORT = 1337;
const SMTP_PORT = 2525;
const MAIL_DIR = path.join(RUN, 'mail');

async function main() {
  fs.mkdirSync(MAIL_DIR, { recursive: true });

  const parse = new ParseServer({
    appId: 'useinhaler',
    clientKey: 'useinhaler-client-key',
    masterKey: 'useinhaler-master-key',
    databaseURI: 'postgres://useinhaler:useinhaler@localhost:5432/useinhaler',
    serverURL: `http://localhost:${HTTP_PORT}/parse`,
    mountPath: '/parse',
    allowClientClassCreation: false,
    // The app looks users up by username before logging in (public read, as
    // on the hosted Parse the app was written for).
    enforcePrivateUsers: false,
    masterKeyIps: ['127.0.0.1', '::1', '::ffff:127.0.0.1'],
    logLevel: 'warn',
  });
  await parse.start();

  const app = express();
  app.use('/parse', parse.app);
  // Plain files kept in the repo, then the zips built by start.sh.
  app.use('/assets', express.static(path.join(__dirname, 'assets')));
  app.use('/assets', express.static(path.join(RUN, 'assets')));
  app.post('/welcome', express.urlencoded({ extended: false }), (req, res) => {
    console.log('welcome mail requested for', (req.body || {}).email);
    res.status(200).json({ ok: true });
  });

  await new Promise((resolve, reject) => {
    const srv = app.listen(HTTP_PORT, resolve);
    srv.on('error', reject);
  });

  let n = fs.readdirSync(MAIL_DIR).filter((f) => f.endsWith('.eml')).length;
  const smtp = new SMTPServer({
    secure: false,
    authOptional: true,
    disabledCommands: ['AUTH', 'STARTTLS'],
    logger: false,
    onData(stream, session, callback) {
      const chunks = [];
      stream.on('data', (c) => chunks.push(c));
      stream.on('end', () => {
        n += 1;
        const file = path.join(MAIL_DIR, `${n}.eml`);
        fs.writeFileSync(file + '.tmp', Buffer.concat(chunks));
        fs.renameSync(file + '.tmp', file);
        console.log('mail stored', file);
        callback();
      });
    },
  });
  await new Promise((resolve, reject) => {
    smtp.on('error', (e) => console.error('smtp:', e.message));
    smtp.listen(SMTP_PORT, resolve);
    smtp.server.once('error', reject);
  });

  fs.writeFileSync(path.join(RUN, 'server.pid'), String(process.pid));
  console.log(`ready: http://localhost:${HTTP_PORT}/parse/ , /assets/ , smtp localhost:${SMTP_PORT}`);
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
