// Stand-in for the app's backend, which can't be reached from here: the REST endpoints the app
// calls and its Socket.IO server, on one port (PORT, default 8765). Its data starts from
// seed.json and lives in memory; every answer is computed from that data and the request.
// GET /_state shows the data, for tests.
const http = require('http');
const crypto = require('crypto');
const { Server } = require('socket.io');

const db = JSON.parse(require('fs').readFileSync(require('path').join(__dirname, 'seed.json'), 'utf8'));
db.ratings = [];
db.messages = [];
const tokens = new Map(); // REST token -> user id
const socketTokens = new Map(); // Socket.IO token -> user id
let nextId = 1000;

const userById = (id) => db.users.find((u) => u.id === id);
const newToken = (map, userId) => { const t = crypto.randomBytes(16).toString('hex'); map.set(t, userId); return t; };

function account(user, token) {
  return {
    token, email: user.email,
    user: {
      id: user.id, firstname: user.firstname, lastname: user.lastname, role: user.role, school_id: user.school_id,
      moderation_enabled: !!user.moderation_enabled, master_of_moderation: !!user.master_of_moderation,
      sections: user.sections || [],
      children: db.children.filter((c) => c.guardians.includes(user.id)).map(({ code, firstname }) => ({ code, firstname })),
    },
    current_group: { advisor: user.advisor || 0 },
  };
}

const published = (n) => n.status === 'published';
const page = (list, q) => { const p = Math.max(1, parseInt(q.get('page') || '1', 10)); return list.slice((p - 1) * db.pageSize, p * db.pageSize); };
const unanswered = (user, pro) => db.questions.filter((q) => q.pro === pro && q.school_id === user.school_id
  && !db.ratings.some((r) => r.userId === user.id && r.question_publication_id === q.id));
const findMessage = (id) => db.messages.find((m) => m.id === Number(id));

let io;
// Chat events go to every socket but those of the user who made the call.
const toOthers = (user, event, payload) => io.except('user:' + user.id).emit(event, payload);

function rate(user, body, pro) {
  const q = db.questions.find((x) => x.id === body.question_publication_id && x.pro === pro);
  if (!q) return [404, { error: 'question' }];
  const rating = { userId: user.id, question_publication_id: q.id, rating: body.rating, comment: body.comment, irrelevant: !!body.irrelevant };
  if (pro) rating.school_id = body.school_id;
  db.ratings.push(rating);
  return rating;
}

// [method, path pattern, needs a signed-in user, handler(user, body, query, match) -> body or [status, body]]
const routes = [
  ['GET', /^\/_state$/, false, () => db],
  ['POST', /^\/api\/login$/, false, (u, b) => {
    const user = db.users.find((x) => x.email === b.email && x.password === b.password);
    return user ? account(user, newToken(tokens, user.id)) : [401, { error: 'wrong email or password' }];
  }],
  ['POST', /^\/api\/anonymous-mobile\/user\/code-exists$/, false, (u, b) =>
    db.children.some((c) => c.code === b.code) ? { exists: true } : [404, { error: 'unknown code' }]],
  ['POST', /^\/api\/anonymous-mobile\/user\/create-guardian-from-code$/, false, (u, b) => {
    const child = db.children.find((c) => c.code === b.code);
    if (!child) return [404, { error: 'unknown code' }];
    if (db.users.some((x) => x.email === b.email)) return [400, { error: 'email already used' }];
    if (!b.password || b.password.length < 6) return [400, { error: 'password too short' }];
    const user = { id: nextId++, email: b.email, password: b.password, role: 'guardian', school_id: child.school_id, advisor: 0 };
    db.users.push(user);
    child.guardians.push(user.id);
    return account(user, newToken(tokens, user.id));
  }],
  ['PUT', /^\/api\/user\/profile$/, true, (u, b, q, m, token) => {
    Object.assign(u, { firstname: b.firstname, lastname: b.lastname, positionId: b.positionId });
    return account(u, token);
  }],
  ['GET', /^\/api\/news$/, true, (u, b, q) =>
    page(db.news.filter((n) => published(n) && !!n.letter === (q.get('letters') === '1') && n.userIds.includes(u.id)), q)],
  ['GET', /^\/api\/news\/pending$/, true, (u) => db.news.filter((n) => n.status === 'pending' && n.schoolId === u.school_id)],
  ['GET', /^\/api\/news\/under-validation$/, true, (u, b, q) => db.news.filter((n) => n.status === 'validation'
    && q.getAll('schoolIds[]').includes(String(n.schoolId)) && n.type === q.get('type'))],
  ['GET', /^\/api\/news\/(\d+)\/reactions$/, true, (u, b, q, m) => {
    const news = db.news.find((n) => n.id === Number(m[1]));
    return news ? news.reactions || [] : [404, { error: 'news' }];
  }],
  ['DELETE', /^\/api\/news\/(\d+)$/, true, (u, b, q, m) => {
    const i = db.news.findIndex((n) => n.id === Number(m[1]));
    if (i < 0) return [404, { error: 'news' }];
    return db.news.splice(i, 1)[0];
  }],
  ['POST', /^\/api\/news\/reactions$/, true, (u, b) => {
    const news = db.news.find((n) => n.id === b.newsId);
    if (!news) return [404, { error: 'news' }];
    news.reactions = (news.reactions || []).filter((r) => r.user_id !== u.id).concat({ user_id: u.id, type: b.type });
    return news.reactions;
  }],
  ['DELETE', /^\/api\/news\/reactions$/, true, (u, b, q) => {
    const news = db.news.find((n) => n.id === Number(q.get('newsId')));
    if (!news) return [404, { error: 'news' }];
    news.reactions = (news.reactions || []).filter((r) => r.user_id !== u.id);
    return {};
  }],
  ['GET', /^\/api\/v2\/news\/feed\/feed$/, true, (u, b, q) => {
    const users = q.getAll('scope[userIds]').map(Number);
    const sections = q.getAll('scope[sectionIds]');
    const schools = q.getAll('scope[schoolIds]').map(Number);
    return { data: page(db.news.filter((n) => published(n) && !n.letter && (n.userIds.some((id) => users.includes(id))
      || (n.sectionIds || []).some((id) => sections.includes(id)) || schools.includes(n.schoolId))), q) };
  }],
  ['POST', /^\/api\/v2\/poll\/(\d+)\/answer$/, true, (u, b, q, m) => {
    const poll = db.polls.find((p) => p.id === Number(m[1]));
    if (!poll || !poll.options.includes(b.optionId)) return [404, { error: 'poll or option' }];
    poll.votes = poll.votes || {};
    (b.userIds || []).forEach((id) => { poll.votes[id] = b.optionId; });
    return poll;
  }],
  ['POST', /^\/api\/advisor\/init$/, true, (u) => (u.advisor > 0 ? { initialized: true } : [403, { error: 'no advisor' }])],
  ['GET', /^\/api\/advisor\/questions$/, true, (u) => unanswered(u, false)],
  ['GET', /^\/api\/advisor\/questions\/pro$/, true, (u) => unanswered(u, true)],
  ['POST', /^\/api\/advisor\/rating$/, true, (u, b) => rate(u, b, false)],
  ['POST', /^\/api\/advisor\/rating\/pro$/, true, (u, b) => rate(u, b, true)],
  ['GET', /^\/api\/broadcast\/auth$/, true, (u) => ({ token: newToken(socketTokens, u.id) })],
  ['GET', /^\/api\/v2\/news\/notifications\/messages\/count$/, true, (u) =>
    ({ newMessages: db.messages.filter((m) => m.userId !== u.id && !m.viewers.includes(u.id)).length })],
  ['POST', /^\/api\/chat\/message$/, true, (u, b) => {
    const message = { id: nextId++, userId: u.id, channelId: b.channelId, text: b.text, reactions: [], viewers: [] };
    db.messages.push(message);
    toOthers(u, 'NEW_CHAT_MESSAGE', message);
    return message;
  }],
  ['PUT', /^\/api\/chat\/message\/reaction\/(\d+)$/, true, (u, b, q, m) => {
    const message = findMessage(m[1]);
    if (!message) return [404, { error: 'message' }];
    message.reactions = message.reactions.filter((r) => r.userId !== u.id).concat({ userId: u.id, type: b.type });
    toOthers(u, 'UPDATE_CHAT_MESSAGE_REACTION', message);
    return message;
  }],
  ['PUT', /^\/api\/chat\/message\/(\d+)$/, true, (u, b, q, m) => {
    const message = findMessage(m[1]);
    if (!message || message.userId !== u.id) return [404, { error: 'message' }];
    message.text = b.text;
    toOthers(u, 'EDIT_CHAT_MESSAGE', message);
    return message;
  }],
  ['DELETE', /^\/api\/chat\/message\/(\d+)$/, true, (u, b, q, m) => {
    const message = findMessage(m[1]);
    if (!message || message.userId !== u.id) return [404, { error: 'message' }];
    db.messages.splice(db.messages.indexOf(message), 1);
    toOthers(u, 'DELETE_CHAT_MESSAGE', { id: message.id });
    return [204, null];
  }],
  ['GET', /^\/api\/chat\/message\/(\d+)$/, true, (u, b, q, m) => {
    const message = findMessage(m[1]);
    if (!message) return [404, { error: 'message' }];
    if (!message.viewers.includes(u.id)) {
      message.viewers.push(u.id);
      toOthers(u, 'CHAT_MESSAGE_NEW_VIEW', { id: message.id, userId: u.id });
    }
    return message;
  }],
];

const server = http.createServer((req, res) => {
  let raw = '';
  req.on('data', (chunk) => { raw += chunk; });
  req.on('end', () => {
    const url = new URL(req.url, 'http://localhost');
    let result = [404, { error: 'not found' }];
    for (const [method, pattern, signedIn, handler] of routes) {
      const match = req.method === method && url.pathname.match(pattern);
      if (!match) continue;
      const token = req.headers.authorization;
      const user = userById(tokens.get(token));
      try {
        result = signedIn && !user ? [401, { error: 'unauthorized' }]
          : handler(user, raw ? JSON.parse(raw) : {}, url.searchParams, match, token);
      } catch (e) {
        result = [400, { error: e.message }];
      }
      break;
    }
    const [status, body] = Array.isArray(result) && typeof result[0] === 'number' ? result : [200, result];
    res.writeHead(status, { 'Content-Type': 'application/json' });
    res.end(body === null ? undefined : JSON.stringify(body));
  });
});

io = new Server(server);
io.use((socket, next) => {
  const userId = socketTokens.get(socket.handshake.auth && socket.handshake.auth.token);
  if (userId === undefined) return next(new Error('unauthorized'));
  socket.join('user:' + userId);
  return next();
});
io.on('connection', (socket) => {
  socket.on('NEW_CHAT_MESSAGE', (message) => socket.broadcast.emit('NEW_CHAT_MESSAGE', message));
});

const port = Number(process.env.PORT || 8765);
server.listen(port, '127.0.0.1', () => console.log('stand-in backend on http://127.0.0.1:' + port));
