// Seeds the Parse server through its REST API with the master key:
// class schemas and permissions, rows from seed/*.json, then the config.
'use strict';
const path = require('path');

const BASE = 'http://localhost:1337/parse';
const HEADERS = {
  'X-Parse-Application-Id': 'useinhaler',
  'X-Parse-Master-Key': 'useinhaler-master-key',
  'Content-Type': 'application/json',
};
const strings = require(path.join(__dirname, 'seed', 'strings.json'));
const data = require(path.join(__dirname, 'seed', 'data.json'));
const config = require(path.join(__dirname, 'seed', 'config.json'));

async function call(method, url, body) {
  const res = await fetch(BASE + url, { method, headers: HEADERS, body: body && JSON.stringify(body) });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${url}: ${res.status} ${JSON.stringify(json)}`);
  return json;
}

const PUBLIC = { '*': true };
function clp(access) {
  const read = access !== 'none' ? PUBLIC : {};
  const update = access === 'readUpdate' || access === 'readWrite' ? PUBLIC : {};
  const write = access === 'readWrite' ? PUBLIC : {};
  return {
    find: read, get: read, count: read,
    update, create: write, addField: write, delete: {},
    protectedFields: { '*': [] },
  };
}

function typed(fields = {}) {
  return Object.fromEntries(Object.entries(fields).map(([k, type]) => [k, { type }]));
}

// '@class:ref' strings become the objectId of the row seeded with that _ref.
const refs = {};
function resolve(value) {
  if (typeof value === 'string' && value.startsWith('@')) {
    if (!(value in refs)) throw new Error(`unknown reference ${value}`);
    return refs[value];
  }
  if (Array.isArray(value)) return value.map(resolve);
  return value;
}

async function insert(className, rows) {
  for (let i = 0; i < rows.length; i += 50) {
    const chunk = rows.slice(i, i + 50);
    const requests = chunk.map((row) => {
      const body = {};
      for (const [k, v] of Object.entries(row)) if (k !== '_ref') body[k] = resolve(v);
      return { method: 'POST', path: `/parse/classes/${className}`, body };
    });
    const results = await call('POST', '/batch', { requests });
    results.forEach((r, j) => {
      if (!r.success) throw new Error(`${className}: ${JSON.stringify(r)}`);
      if (chunk[j]._ref) refs[`@${className}:${chunk[j]._ref}`] = r.success.objectId;
    });
  }
}

async function main() {
  // _User: the app signs up with deviceId and credits.
  await call('PUT', '/schemas/_User', { className: '_User', fields: typed(data.userFields) });

  const classes = [{ name: 'appSupportedLanguage', access: 'read' }, ...data.classes];
  for (const c of classes) {
    await call('POST', `/schemas/${c.name}`, {
      className: c.name, fields: typed(c.fields), classLevelPermissions: clp(c.access),
    });
  }

  const langs = strings._languages;
  const textRows = Object.entries(strings)
    .filter(([key]) => !key.startsWith('_'))
    .map(([key, texts]) => Object.fromEntries([['key', key], ...langs.map((l, i) => [l, texts[i]])]));
  await insert('appSupportedLanguage', textRows);
  for (const c of data.classes) await insert(c.name, c.rows);

  const params = {};
  for (const [k, v] of Object.entries(config)) {
    if (k.startsWith('_')) continue;
    // The app casts these two to String and parses them as JSON.
    params[k] = k === 'emailCertVerified' || k === 'couponRequest' ? JSON.stringify(v) : resolve(v);
  }
  await call('PUT', '/config', { params });

  console.log(`seeded ${textRows.length} texts, ${data.classes.length} classes, ${Object.keys(params).length} config keys`);
  console.log('refs', JSON.stringify(refs));
}

main().catch((e) => {
  console.error('seed failed:', e.message);
  process.exit(1);
});
